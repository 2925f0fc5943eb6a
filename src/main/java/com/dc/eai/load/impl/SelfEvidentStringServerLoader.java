/*
 * Assembles a SelfEvidentStringServerAdapter from urn-conf.xml. The ServerConfig under
 * urn:obj:serverconfig first has every BaseServiceConfig with an id starting urn:obj:base- added
 * to it. It then goes to the server and to the ServerSpecialProcess read from urn:obj:special,
 * which is set on the server last.
 */
package com.dc.eai.load.impl;

import com.symetor.eai.server.special.Configable;
import com.dc.eai.component.Loader;
import com.dc.eai.config.BaseServiceConfig;
import com.dc.eai.config.ServerConfig;
import com.dc.eai.load.support.LoadHelper;
import com.dc.eai.server.selfstring.SelfEvidentStringServerAdapter;
import com.dc.eai.server.selfstring.ServerSpecialProcess;
import com.dc.xml.loading.LoadResult;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 用于加载自报文头自定义协议的服务器实体类
 * @see com.dc.eai.server.selfstring.SelfEvidentStringServerAdapter
 */
public class SelfEvidentStringServerLoader implements Loader {
	/**
	 * 加载类
	 * @return 返回加载的类(SelfEvidentStringServerAdapter)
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
			if (compid.startsWith("urn:obj:base-")) {
				BaseServiceConfig serviceConfig = (BaseServiceConfig) comps.get(compid);
				serverConfig.addService(serviceConfig);
			}
		}

		SelfEvidentStringServerAdapter server = new SelfEvidentStringServerAdapter();
		server.setConfig(serverConfig);
		ServerSpecialProcess specialProcess = (ServerSpecialProcess) lr.getProduct("urn:obj:special");
		((Configable) specialProcess).setConfig(serverConfig);
		server.setSpecialProcess(specialProcess);
		return server;
	}
}
