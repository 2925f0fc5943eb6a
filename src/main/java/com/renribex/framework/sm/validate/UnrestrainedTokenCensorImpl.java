/*
 * Token check that accepts every request, whether or not a login token exists.
 */
package com.renribex.framework.sm.validate;

import javax.servlet.http.HttpServletRequest;

public final class UnrestrainedTokenCensorImpl implements TokenCensorInterface {
	
	public boolean isValidToken(HttpServletRequest request) {
		
		return true;
	}
}
