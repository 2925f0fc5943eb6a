/*
 * Reports a field value type mismatch with a fixed error code whose text comes from this class's
 * message resource.
 */
package com.dc.eai.data;

import com.dc.exception.BaseException;
import com.dc.util.Message;

/**
 * 功能：不匹配类型的异常
 */
public class UnmatchTypeException extends BaseException{
	private static final Message msg = Message.getInstance( UnmatchTypeException.class );
	private static final String errCode = "DataTypeUnmatch";
	public UnmatchTypeException(){ super(errCode,msg.getMessage(errCode)); }
}
