/*
 * Contract for ending a user's login based on the request.
 */
package com.renribex.framework.sm.logoff;

import javax.servlet.http.HttpServletRequest;

public interface LogoffInterface {
	
	public void logoff(HttpServletRequest request);
}
