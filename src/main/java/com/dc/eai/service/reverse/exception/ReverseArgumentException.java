/*
 * SystemException for bad reverse-processing arguments, built from a message key and an optional
 * cause.
 */
package com.dc.eai.service.reverse.exception;

import com.dc.exception.SystemException;

public class ReverseArgumentException extends SystemException {

	public ReverseArgumentException(String key) {
		super(key);
	}
	
	public ReverseArgumentException(String key,Exception e) {
		super(key,e);
	}

}
