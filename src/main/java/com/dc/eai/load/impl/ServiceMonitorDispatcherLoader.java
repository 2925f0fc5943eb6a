/*
 * Returns a new ServiceMonitorDispatch, typed as Dispatch, on every call to load(); unlike the
 * configured loaders it reads no urn-conf.xml and sets no configuration.
 */
package com.dc.eai.load.impl;

import com.dc.eai.component.Loader;
import com.dc.eai.dispatch.Dispatch;
import com.dc.eai.dispatch.servicemonitor.ServiceMonitorDispatch;

/**
 * 用于加载监控功能的报文转发逻辑类
 * @see com.dc.eai.dispatch.servicemonitor.ServiceMonitorDispatch
 */
public class ServiceMonitorDispatcherLoader implements Loader {
	/**
	 * 加载类
	 * @return 返回加载的类(ServiceMonitorDispatch)
	 */
	public Object load() {
		Dispatch servicemonitorDispatch = new ServiceMonitorDispatch();
		return servicemonitorDispatch;
	}
}
