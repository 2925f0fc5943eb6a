package com.dc.eai.service;

import com.dc.exception.SystemException;

/**
 * 
 * 服务执行异常，在服务调用的过程中出现异常状态时抛
 * 出
 */

public class ServiceException extends SystemException {
	/**
	 * 服务异常构造函数
	 *
	 * @param errCode 错误码
	 */	
	public ServiceException(String errCode) {
		super("service."+errCode);
	}
	/**
	 * 服务异常构造函数
	 *
	 * @param errCode    错误码
	 * @param svrName 服务名称
	 */	
	public ServiceException(String errCode,String svrName){
		// This constructor prefixes the code with "service_", while the other two use "service.",
		// so the same errCode gives two different full codes.
		super("service_"+errCode);
		addScene("service",svrName);
	}

	/**
	 * 服务异常构造函数
	 *
	 * @param errCode 错误码
	 * @param e       原始异常
	 */
	public ServiceException(String errCode,Exception e){
		super("service."+errCode,e);
	}
}
