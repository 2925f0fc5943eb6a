/*
 * Checks whether the session holds a login token. Requests to the action last pass
 * unconditionally; any other request passes only when the session attribute token is non-null.
 */
package com.renribex.framework.sm.validate;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 主要实现对用户身份的验证
 */
public class TokenCensorImpl implements TokenCensorInterface {
	/**
	* 创建日志对象
	*/
	private static Log log = LogFactory.getLog(PurviewValidatorImpl.class);
	/**
	 * 用户身份验证
	 * @param request
	 * @return 身份验证通过返回true，否则为false
	 */
	public boolean isValidToken(HttpServletRequest request){
		log.debug("用户身份验证开始！");
		String actionName="";
		String path = request.getServletPath(); 
		int index = path.indexOf('.');
		
		// Both /last.do and /last yield the action name last, compared case-insensitively.
		if(index>0){
			actionName = path.substring(1,index);
		}else{
			actionName = path.substring(1);
		}
		if(actionName.equalsIgnoreCase("last"))
			return true;
		// Only the token's presence is checked; it is not validated against the identity server
		// here.
		TokenImpl token = (TokenImpl)request.getSession().getAttribute("token");
		boolean is=false;
		if(token!=null)
			is = true;
		log.debug("用户身份验证结果"+is);
		return is;

	}
}
