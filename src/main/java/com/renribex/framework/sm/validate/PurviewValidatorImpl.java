/*
 * Decides whether a request may run the transaction or service it names, using an authorization
 * string stored on the user in the identity server. validate checks only requests whose action is
 * txDriver, and reads the transaction or service ID from request parameters. It then loads or
 * refreshes the session attribute authoredTran through getAuthored and isCompare, and evaluate
 * matches the ID against that cached string. The cached value has the form username:entries, with
 * the entries separated by colons.
 */
package com.renribex.framework.sm.validate;

import com.iplanet.am.sdk.AMException;
import com.iplanet.am.sdk.AMStoreConnection;
import com.iplanet.am.sdk.AMUser;
import com.iplanet.sso.SSOException;
import com.iplanet.sso.SSOToken;
import com.iplanet.sso.SSOTokenManager;
import com.sun.identity.sm.SMSException;
import com.sun.identity.sm.SchemaType;
import com.sun.identity.sm.ServiceSchema;
import com.sun.identity.sm.ServiceSchemaManager;

import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PurviewValidatorImpl implements PurviewValidatorInterface {
	/**
	* 创建日志对象
	*/
	private static Log log = LogFactory.getLog(PurviewValidatorImpl.class);
	/**
	 * 用于校验令牌
	 */
	private SSOTokenManager manager;
	/**
	 * 创建访问连接
	 */
	private AMStoreConnection amsc;
	
	private String username;
	
	private AMUser user;
	
	/**
	 * 权限验证
	 * 
	 * @param request
	 * @return 权限通过返回true，否则为false
	 */
	public boolean validate(HttpServletRequest request){
		log.debug("调用权限验证开始");
		//得到登录标志
		TokenInterface token = (TokenInterface)request.getSession().getAttribute("token");
		
		log.debug("调用权限验证实现类：PurviewValidatorImpl");
	
		String actionName=""; //动作名称
		String serviceID=""; //服务ID
		String authored="";//授权
		boolean is = false; //结果是否通过
		
		String path = request.getServletPath(); 
		int index = path.indexOf('.');
		
		// For path /txDriver.do the action name is txDriver; for /txDriver with no dot, everything
		// after the first character is used.
		if(index>0){
			actionName = path.substring(1,index);
		}else{
			actionName = path.substring(1);
		}
		// Any action other than txDriver, compared case-insensitively, passes without an
		// authorization check.
		if(!actionName.equalsIgnoreCase("txDriver"))return true;
		String flagForService = request.getParameter("sys_head.SYS_trans_mode");
		if(flagForService==null){
			log.debug("无法获取交易模式！");
			return false;
		}
		// Mode 0 takes the ID from app_head.app_trans_id; any other mode value takes it from
		// app_head.app_service_id.
		if(flagForService.equalsIgnoreCase("0")){
			serviceID = request.getParameter("app_head.app_trans_id");//获取交易代码
		}else{
			serviceID = request.getParameter("app_head.app_service_id");//获取服务ID
		}
		if(serviceID==null){
			log.debug("无法获取交易代码或服务ＩＤ！");
			return false;
		}
		log.debug("请求的交易代码或服务ＩＤ为："+serviceID);
		try {
			// The string is fetched once per session and fetched again only when its leading user
			// name differs from the token's principal. So if a different user's token lands in the
			// same session, that user gets their own string.
			if(request.getSession().getAttribute("authoredTran")==null){
				authored = getAuthored((SSOToken)token.get());
				request.getSession().setAttribute("authoredTran",authored);
			}else{
				if(!isCompare((SSOToken)token.get(),(String)request.getSession().getAttribute("authoredTran"))){
					authored = getAuthored((SSOToken)token.get());
					request.getSession().setAttribute("authoredTran",authored);
				}
			}
		} catch (AMException e) {
			// An identity store, schema or token failure denies the request instead of falling
			// back to the previously cached string.
			e.printStackTrace();
			return false;
		} catch (SMSException e) {
			e.printStackTrace();
			return false;
		} catch (SSOException e) {
			log.debug("权限验证SSOException异常："+e.getMessage());
			e.printStackTrace();
			return false;
		}
		is = evaluate(request,serviceID);
		return is;
	}
	/**
	 * @param request
	 * @param serviceID
	 * @return
	 * 用户交易授权比较
	 */
	private boolean evaluate(HttpServletRequest request,String serviceID){
		// If the text after the last colon is *, every ID is allowed; "alice:T01:*" allows
		// anything. Otherwise each entry from index 1 is compared case-insensitively, so
		// "alice:T01:T02" allows t02. "alice:" splits to one element and matches nothing.
		boolean result = false;
		String tranlist = (String)request.getSession().getAttribute("authoredTran");
		log.debug(tranlist.substring(tranlist.lastIndexOf(":")));
		if(tranlist.substring(tranlist.lastIndexOf(":")+1).equalsIgnoreCase("*"))
			return true;
		String[] tranSet = tranlist.split(":");
		// The loop starts at 1 because element 0 is the user name prefix.
		for(int i=1;i<tranSet.length;i++){
			if(tranSet[i].equalsIgnoreCase(serviceID)){				
				result = true;
				break;
			}
		}
		return result;
	}
	/**
	 * @param token
	 * @param authored
	 * @return
	 * @throws SSOException
	 * 判断用户是否为当前登录用户
	 */
	private boolean isCompare(SSOToken token,String authored) throws SSOException{
		// Compares the principal name, ignoring case, with the text before the first colon;
		// getAuthored always writes a colon after the name.
		String user = token.getPrincipal().getName();
		String userInauth = authored.substring(0,authored.indexOf(":"));
		log.debug("user::"+user);
		log.debug("userInauth::"+userInauth);
		return (user.equalsIgnoreCase(userInauth));
	}
	/**
	 * 获取授权交易信息
	 * @param token
	 * @return
	 * @throws SSOException
	 * @throws AMException
	 * @throws SMSException
	 */
	private String getAuthored(SSOToken token) throws SSOException, AMException, SMSException{
		String result = "";
		// The token is validated first; SSOTokenManager throws SSOException for an invalid token,
		// and validate turns that into a denial.
		SSOTokenManager manager = SSOTokenManager.getInstance();
		manager.validateToken(token);
		AMStoreConnection amsc = new AMStoreConnection(token);
		String username = token.getPrincipal().getName();
		AMUser user = amsc.getUser(username);
		//获取授权交易
		//创建服务管理对象		
		ServiceSchemaManager ssm = new ServiceSchemaManager("TransactionAuthorization",token);
		ServiceSchema sm = ssm.getSchema(SchemaType.DYNAMIC);
		//获取动态属性列表
		if(sm!=null){
			Set userAttributeNames = sm.getAttributeSchemaNames();
			Map attributes = user.getAttributes(userAttributeNames); 
			Set attrSet = (Set)attributes.get("dclservicetransactionauthored");
			if(attrSet!=null && !attrSet.isEmpty()){
				// When the attribute holds several values, only the first one in the set's
				// iteration order is kept.
				result = (String)attrSet.toArray()[0];
			}
		} 
		// The name prefix lets isCompare detect a cached string that belongs to another user.
		String tmp = username+":"+result;
		log.debug("authoredtran:"+tmp);
		return tmp;
	}
}
