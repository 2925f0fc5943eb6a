/*
 * Logs the current user out of the identity server. It reads the session attribute token, wraps
 * its SSOToken in an AuthContext and calls logout. A finally block then sets the attribute to
 * null, so the session loses its token even when logout throws.
 */
package com.renribex.framework.sm.logoff;

import com.renribex.framework.sm.validate.TokenImpl;
import com.iplanet.sso.SSOToken;
import com.sun.identity.authentication.AuthContext;
import com.sun.identity.authentication.spi.AuthLoginException;

import javax.servlet.http.HttpServletRequest;

public class LogoffImpl implements LogoffInterface{
	
	/**
	 * 用户登出
	 * 
	 * @param request
	 */
	public void logoff(HttpServletRequest request) {
		TokenImpl token = (TokenImpl)request.getSession().getAttribute("token");
		AuthContext authContext = null;
		try {
			if (token != null) {
				authContext = new AuthContext((SSOToken)token.get());
			}
		} catch (AuthLoginException e) {
			// If creating the AuthContext fails, authContext stays null, so logout is skipped but
			// the attribute is still cleared.
			e.printStackTrace();
		}
		try {
			if (authContext != null) {
				authContext.logout();
			}
		} catch (AuthLoginException e) {
			e.printStackTrace();
		}finally{
			request.getSession().setAttribute("token", null);
		}
	}
}
