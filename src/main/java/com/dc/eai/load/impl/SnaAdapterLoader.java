/*
 * Creates a TuxedoAdapter whose constructor receives the AdapterConfig stored under
 * urn:obj:adapter in urn-conf.xml, the file being located through the calling thread's context
 * class loader.
 */
package com.dc.eai.load.impl;

import com.dc.eai.adapter.tuxedo.TuxedoAdapter;
import com.dc.eai.component.Loader;
import com.dc.eai.config.AdapterConfig;
import com.dc.eai.load.support.LoadHelper;
import com.dc.xml.loading.LoadResult;

import java.util.HashMap;

/**
 * 用于加载 Adapter 实体类(TuxedoAdapter)
 * @see com.dc.eai.adapter.tuxedo.TuxedoAdapter
 */
public class SnaAdapterLoader implements Loader {
	/**
	 * 加载类
	 * @return 返回加载的类(TuxedoAdapter)
	 */
	public Object load() {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		LoadResult lr = LoadHelper.load(loader.getResource("urn-conf.xml"), loader);
		HashMap comps = lr.products;
		// A missing id yields null, which reaches the constructor unchecked; another type under
		// the id throws ClassCastException.
		AdapterConfig adapterConfig = (AdapterConfig) comps.get("urn:obj:adapter");

		TuxedoAdapter adapter = new TuxedoAdapter(adapterConfig);
		return adapter;
	}
}
