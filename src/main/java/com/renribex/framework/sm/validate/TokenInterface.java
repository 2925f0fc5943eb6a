/*
 * Serializable wrapper around an opaque token object; the validators cast get() to SSOToken.
 */
package com.renribex.framework.sm.validate;

import java.io.Serializable;

public interface TokenInterface extends Serializable {
	
	/**
	 * 放到Cookie中或者Session中
	 * 
	 */
	public void set(Object object);
	
	/**
	 * 从Cookie或者Session中取出
	 * 
	 * @return
	 */
	public Object get();

}
