/*
 * Declares the same validate signature as PurviewValidatorInterface, but does not extend it.
 */
package com.renribex.framework.sm.validate;

import javax.servlet.http.HttpServletRequest;

public interface ValidatePurviewInterface {
	
	public boolean validate(HttpServletRequest request);

}
