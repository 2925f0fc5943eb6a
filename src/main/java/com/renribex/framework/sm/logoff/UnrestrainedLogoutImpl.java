/*
 * Logoff variant that does nothing, leaving session and login state untouched.
 */
package com.renribex.framework.sm.logoff;

import javax.servlet.http.HttpServletRequest;

public final class UnrestrainedLogoutImpl implements LogoffInterface {

	public void logoff(HttpServletRequest request) {
		
	}
}
