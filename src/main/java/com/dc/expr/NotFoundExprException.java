package com.dc.expr;

import com.dc.exception.BaseException;
import com.dc.util.Message;

public class NotFoundExprException extends BaseException {
	/**
	 * Messages are looked up in the table keyed by ExprException, so both exception types share
	 * one set of error codes.
	 */
	private static final Message msg = Message.getInstance(ExprException.class);
	public NotFoundExprException(String errCode) {
		super(errCode, msg.getMessage(errCode));
	}
}
