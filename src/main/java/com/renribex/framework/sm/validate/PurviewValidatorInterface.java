/*
 * Decides whether the request may proceed, returning true to allow it.
 */
package com.renribex.framework.sm.validate;

import javax.servlet.http.HttpServletRequest;

/**
 * 权限验证
 */
public interface PurviewValidatorInterface {	
	
	public boolean validate(HttpServletRequest request);

}
