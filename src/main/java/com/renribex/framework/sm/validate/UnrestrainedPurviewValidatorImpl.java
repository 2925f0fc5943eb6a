/*
 * Validator that allows every request without reading the session or the request.
 */
package com.renribex.framework.sm.validate;

import javax.servlet.http.HttpServletRequest;

public final class UnrestrainedPurviewValidatorImpl implements PurviewValidatorInterface {

	public boolean validate(HttpServletRequest request) {
		
		return true;
	}
}
