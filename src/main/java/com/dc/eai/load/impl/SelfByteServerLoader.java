/*
 * Builds a SelfEvidentByteServerAdapter from urn-conf.xml. The ServerConfig under
 * urn:obj:serverconfig first gathers every BaseServiceConfig whose id starts with urn:obj:base-.
 * Only then is it handed to the server and to the ServerSpecialProcess under urn:obj:special,
 * which the server then uses.
 */
package com.dc.eai.load.impl;

import com.symetor.eai.server.special.Configable;
import com.dc.eai.component.Loader;
import com.dc.eai.config.BaseServiceConfig;
import com.dc.eai.config.ServerConfig;
import com.dc.eai.load.support.LoadHelper;
import com.dc.eai.server.selfbyte.SelfEvidentByteServerAdapter;
import com.dc.eai.server.selfbyte.ServerSpecialProcess;
import com.dc.xml.loading.LoadResult;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 用于加载自报文头自定义协议的服务器实体类
 * @see com.dc.eai.server.selfbyte.SelfEvidentByteServerAdapter
 */
public class SelfByteServerLoader implements Loader {
	/**
	 * 加载类
	 * @return 返回加载的类(SelfEvidentByteServerAdapter)
	 */

	public Object load() {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		LoadResult lr = LoadHelper.load(loader.getResource("urn-conf.xml"), loader);

		HashMap comps = lr.products;

		ServerConfig serverConfig = (ServerConfig) comps.get("urn:obj:serverconfig");

		//将服务配置结点,加入到服务器结点所注册的列表中
		Iterator key = comps.keySet().iterator();
		while (key.hasNext()) {
			String compid = (String) key.next();
			// A key such as urn:obj:base-query is registered, while urn:obj:serverconfig and
			// urn:obj:special are skipped. A matching id that holds another type throws
			// ClassCastException.
			if (compid.startsWith("urn:obj:base-")) {
				BaseServiceConfig serviceConfig = (BaseServiceConfig) comps.get(compid);
				serverConfig.addService(serviceConfig);
			}
		}

		SelfEvidentByteServerAdapter server = new SelfEvidentByteServerAdapter();
		server.setConfig(serverConfig);
		ServerSpecialProcess specialProcess = (ServerSpecialProcess) lr.getProduct("urn:obj:special");
		((Configable) specialProcess).setConfig(serverConfig);
		server.setSpecialProcess(specialProcess);
		return server;
	}
}
