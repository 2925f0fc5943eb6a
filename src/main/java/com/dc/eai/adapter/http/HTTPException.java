/*
 * Error type for this HTTP package, built from an error code; the cause-taking constructor also
 * looks up a message for the code and records the code and cause as a scene.
 */
package com.dc.eai.adapter.http;

import com.dc.exception.BaseException;
import com.dc.util.Message;

public class HTTPException extends BaseException {
	
	/**
	 * 序列化号
	 */
	private static final long serialVersionUID = 1L;
	private static final Message MSG = Message.getInstance(HTTPException.class);

	/**
	 * 根据错误代码构造异常，一般用于出现错误，同时没有别的异常的情况。 
	 * @param errCode
	 *            错误代码
	 */
	public HTTPException(String errCode) {
		super(errCode);
	}


	/**
	 * 异常构造函数。之所以提供原因异常，是为了使得异常栈更完整。
	 * 
	 * @param errCode
	 * @param cause
	 */
	public HTTPException(String errCode, Throwable cause) {
		// 使用错误代码及对应消息来构造
		super(errCode, MSG.getMessage(errCode));
		// 添加场景
		this.addScene(errCode,cause);
	}
}
