package com.renribex.framework.sm.validate;

import javax.servlet.http.HttpServletRequest;

/**
 * TokenCensor用于用户身份验证（用户是否登录）
 */
public interface TokenCensorInterface {
	/**
	 * 验证用户登录的令牌
	 * 
	 * @param request
	 * @return
	 */
	public boolean isValidToken(HttpServletRequest request);

}
