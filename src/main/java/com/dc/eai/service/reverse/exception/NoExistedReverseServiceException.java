/*
 * Exception for a reverse service that does not exist, built from a message key and an optional
 * cause.
 */
package com.dc.eai.service.reverse.exception;

import com.dc.eai.service.ServiceException;

public class NoExistedReverseServiceException extends ServiceException {

	public NoExistedReverseServiceException(String key) {
		super(key) ;
	}

	public NoExistedReverseServiceException(String key,Exception e) {
		super(key,e) ;
	}

}
