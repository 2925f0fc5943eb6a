/*
 * Reports a missing package converter, using the given code as both exception code and scene.
 */
package com.dc.eai.server.exception;

import com.dc.eai.server.ServerException;

/**
 * 找不到格式转化单元时抛出的异常。
 */
public class NoConverterException extends ServerException {

	public NoConverterException(String errCode) {
		super(errCode);
		this.addScene("ConverterNotGet", errCode);
	}
}
