/*
 * Signals an AOP configuration error that carries an error code. The constructors without a
 * message look up the text for the code in a message resource bound to this class's name.
 */
package com.dc.eai.aop.proxy;

import com.dc.exception.BaseException;
import com.dc.util.Message;

/**
 * Exception thrown on an incorrect AOP configuration.
 */
public class AopConfigException extends BaseException {

	
	//异常代码保存的国际化信息
	private static final Message msg = 
					 Message.getInstance(AopConfigException.class,
					 AopConfigException.class.getName());
	
	public AopConfigException(String errCode) {
		this(errCode,msg.getMessage(errCode));
	}

	public AopConfigException(String errCode, Throwable e) {
		this(errCode,msg.getMessage(errCode),e);
	}
	
	/**
	 * @param errCode
	 * @param message
	 */
	public AopConfigException(String errCode,String message) {
		super(message);
	    // The code is assigned after the superclass constructor, which receives only the message
	    // and cause.
	    this.errCode = errCode;	
	}
	
	public AopConfigException(String errCode,String message,Throwable e) {
		super(message,e);
		this.errCode = errCode;
	}
}
