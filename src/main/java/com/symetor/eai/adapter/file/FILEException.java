/*
 * Carries file-transfer failures as BaseException under an error code; the two-argument form also
 * looks up the code's message text and records the cause through addScene.
 */
package com.symetor.eai.adapter.file;

import com.dc.exception.BaseException;
import com.dc.util.Message;

/**
 * 文件处理异常。
 * 
 */
public class FILEException extends BaseException {
	private final static Message msg = Message.getInstance(FILEException.class);

	/**
	 * 
	 * @param errCode
	 */
	public FILEException(String errCode) {
		super(errCode);
	}

	/**
	 * 
	 * @param errCode
	 * @param e
	 */
	public FILEException(String errCode, Throwable e) {
		super(errCode, msg.getMessage(errCode));
		this.addScene(errCode, e);
	}
}
