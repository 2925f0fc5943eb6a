package com.dc.expr;

import com.dc.exception.BaseException;
import com.dc.util.Message;

public class NotFoundExprException extends BaseException {
	static Class exprExceptionClass;
	/**
	 * Messages are looked up in the table keyed by ExprException, so both exception types share
	 * one set of error codes.
	 */
	private static final Message msg = Message.getInstance(exprExceptionClass==null?(exprExceptionClass=classForName("com.dc.expr.ExprException")):exprExceptionClass);
	public NotFoundExprException(String errCode) {
		super(errCode, msg.getMessage(errCode));
	}

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(e);
		}
	}
}
