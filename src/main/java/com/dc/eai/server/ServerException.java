/*
 * Builds server-adapter exceptions whose code is the given code prefixed with "server." or, in the
 * constructor that also attaches a cause as a scene, with "server_".
 */
package com.dc.eai.server;

import com.dc.exception.SystemException;
import com.dc.util.Message;

/**
 * 服务适配器处理异常类。
 */
public class ServerException extends SystemException {
	private static final Message msg = Message
			.getInstance(ServerException.class);

	/**
	 * 构造对象
	 * 
	 * @param errCode
	 *            错误代码
	 */
	public ServerException(String errCode) {
		super("server." + errCode);
	}

	public ServerException(String number, Exception e) {
		super("server_" + number);
		this.addScene("server-exception", e);
	}
}
