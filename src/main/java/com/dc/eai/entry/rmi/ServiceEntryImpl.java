/*
 * RMI remote object that serves one configured service. Constructing it exports the object and
 * binds it through RegistryUtil, and each execute call forwards the request to the component named
 * in the configuration.
 */
package com.dc.eai.entry.rmi;

import com.dc.eai.component.ComponentManagerGetter;
import com.dc.eai.data.CompositeData;
import com.dc.eai.service.Service;
import com.dc.eai.service.ServiceResult;
import com.dc.exception.SystemException;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ServiceEntryImpl extends UnicastRemoteObject implements	ServiceEntry {
	EntryConfig config = null;
	private static Log log = LogFactory.getLog(ServiceEntryImpl.class);

	/**
     * 构造方法
     * @param config 接入配置对象
     * @throws RemoteException
     */
    public ServiceEntryImpl(EntryConfig config) throws RemoteException {
		this.config = config;
		// Runs after the UnicastRemoteObject constructor has exported this object, so the registry
		// receives a live remote reference.
		start();
	}

    public void start() {
		if(log.isInfoEnabled()){log.info("开始启动服务接入组件："+config);}
		RegistryUtil.getInstance().bind(this);
		log.info("启动服务接入组件结束.");
	}

	/**
     * 服务请求处理方法，委托组件容器完成子功能对象的处理
     * @param request 服务请求
     * @throws RemoteException
     * @return ServiceResult
     */
    public ServiceResult execute(CompositeData request) throws RemoteException {
		if(log.isInfoEnabled()){log.info("服务接入开始执行.");}
		if(log.isInfoEnabled()){log.info("请求数据为:"+request);}
		if(log.isInfoEnabled()){log.info("获取服务组件："+config.getServiceName());}
		try {
			// The component is chosen by the configured service name, never by the request; a
			// component that is not a Service fails the cast and is wrapped below like any other
			// error.
			Service realService = (Service)ComponentManagerGetter.getManager().getComponent(config.getServiceName());
			if(log.isInfoEnabled()){log.info("服务开始执行.");}
			ServiceResult ret = null;
			try{
			    ret = realService.execute(request);
			}catch(Exception e){
				if(log.isErrorEnabled()){log.error("服务接入执行服务异常：", e);}
				// Rethrown to the outer catch, which logs again and wraps it, so a service failure
				// is logged twice.
				throw e;
			}
			if(log.isInfoEnabled()){log.info("服务结果为："+ret);}
			if(log.isInfoEnabled()){log.info("服务执行结束.");}
			
			return ret;
		} catch (Exception e) {
		    log.error("服务接入中服务执行异常：", e);
			// Every failure reaches the remote caller as a SystemException wrapping the cause.
			throw new SystemException("服务接入中服务执行异常", e);
		}
	}

    public EntryConfig getConfig() {
		return config;
	}
}
