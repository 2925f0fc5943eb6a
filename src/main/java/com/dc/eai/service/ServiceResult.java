package com.dc.eai.service;

import com.dc.eai.data.CompositeData;
import com.dc.frame.service.Result;

import java.io.Serializable;

/**
 * 
 * 服务结果对象
 */

public class ServiceResult implements Serializable, Result {
	/**
	 * 服务结果状态
	 */
	private ServiceResultStatus status;
	
	/**
	 * 服务异常
	 */
	private Exception exception;
	/**
	 * 服务输出结果数据项
	 */
	private CompositeData data;	
	/**
	 * 构造函数
	 */
	public ServiceResult() 
	{
		
	}
	
	/**获取返回结果
	 * 
	 * @return data 返回结果
	 */
	public CompositeData getOutput() {
		// Null until setOutput is called. AtomService leaves it null on every failure path.
		return data;
	}
	/**设置服务调用状态
	 * 
	 * @param status 服务调用状态
	 */
	public void setStatus(ServiceResultStatus status){
		this.status=status;
	}
	/**获取服务调用状态
	 * 
	 * @return status 服务调用状态
	 */
	
	public ServiceResultStatus status(){
		// Null until setStatus is called. AtomService sets it only on failure paths, so a success
		// status has to come from BaseService.unpack.
		return status;
	}
	/**设置返回结果
	 * 
	 * @param rt 返回结果
	 */
	public void setOutput(CompositeData rt)
	{
		data = rt;
	}
	/**获取异常
	 * 
	 * @return exception 异常
	 */
	public Exception exception()
	{
		return exception;
	}
	/**设置异常
	 * 
	 * @param e 异常
	 */
	public void setException(Exception e)
	{
		exception = e;
	}
	
}
