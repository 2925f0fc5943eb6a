/*
 * Reports a wrongly typed service response, attaching the received object as its "response" scene.
 */
package com.dc.eai.server.exception;

import com.dc.eai.server.ServerException;

/**
 * 当服务适配器从子服务返回的数据类型错误时，抛出的异常。
 */
public class IllegalResponseDataException extends ServerException {

	public IllegalResponseDataException(Object origin){
		super("illegal_response_data");
		this.addScene("response", origin);
	}

}
