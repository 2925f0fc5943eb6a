/*
 * Exception for serialization-helper failures: carries an error code plus either message text
 * looked up through a class-level Message, or a wrapped cause.
 */
package com.dc.util;

import com.dc.exception.BaseException;

class SerializeHelperException extends BaseException {

	private static final Message msg = Message.getInstance(SerializeHelperException.class);

	public SerializeHelperException(String errorCode) {
		super(errorCode, msg.getMessage(errorCode));
	}

	public SerializeHelperException(String errorCode, Throwable e) {
		super(errorCode, e);
	}

}
