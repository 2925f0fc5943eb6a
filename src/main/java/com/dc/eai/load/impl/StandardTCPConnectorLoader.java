/*
 * Creates a StandardTCPConnector from the AdapterConfig under urn:obj:connector in urn-conf.xml,
 * located through the calling thread's context class loader.
 */
package com.dc.eai.load.impl;

import com.dc.eai.adapter.tcp.StandardTCPConnector;
import com.dc.eai.component.Loader;
import com.dc.eai.config.AdapterConfig;
import com.dc.eai.load.support.LoadHelper;
import com.dc.xml.loading.LoadResult;

import java.util.HashMap;

/**
 * 加载标准TCP/IP协议的数据连接器
 * @see com.dc.eai.adapter.tcp.StandardTCPConnector
 */
public class StandardTCPConnectorLoader implements Loader {
	/**
	 *  加载类
	 * @return 返回加载的类(StandardTCPConnector)
	 */
	public Object load() {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		LoadResult lr = LoadHelper.load(loader.getResource("urn-conf.xml"), loader);
		HashMap comps = lr.products;
		// The connector reuses the AdapterConfig type but has its own id, so the entry under
		// urn:obj:adapter is not read here.
		AdapterConfig connectorConfig = (AdapterConfig) comps.get("urn:obj:connector");
		StandardTCPConnector connector =	new StandardTCPConnector(connectorConfig);
		return connector;
	}
}
