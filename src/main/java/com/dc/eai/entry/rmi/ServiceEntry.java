package com.dc.eai.entry.rmi;

import com.dc.eai.data.CompositeData;
import com.dc.eai.service.ServiceResult;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * 服务接入组件接口
 * 
 */
public interface ServiceEntry extends Remote {
	/**
	 * 执行服务接口的实现方法
	 * @param request 服务请求数据
	 * @return 返回服务结果
	 * @throws RemoteException
	 */
	public ServiceResult execute(CompositeData request) throws RemoteException;

	public EntryConfig getConfig() throws RemoteException;
}
