/*
 * Builds a NormalDispatch by reading urn-conf.xml through the calling thread's context class
 * loader and giving it the NormalDispatchConfig stored under the id urn:obj:normaldispatcher.
 */
package com.dc.eai.load.impl;

import com.dc.eai.component.Loader;
import com.dc.eai.config.NormalDispatchConfig;
import com.dc.eai.dispatch.normal.NormalDispatch;
import com.dc.eai.load.support.LoadHelper;
import com.dc.xml.loading.LoadResult;

import java.util.HashMap;

/**
 * 用于加载报文转发的类.<br>
 * 加载数据字典中默认名字的报文处理逻辑类(NormalDispatch),由它来转发报文
 * @see com.dc.eai.dispatch.normal.NormalDispatch
 */
public class NormalDispatcherLoader implements Loader {
	/**
	 *加载类
	 * @return 返回加载的类(NormalDispatch)
	 */
	public Object load() {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		LoadResult lr = LoadHelper.load(loader.getResource("urn-conf.xml"), loader);
		HashMap comps = lr.products;
		// A value of another type under this id throws ClassCastException; a missing id yields
		// null, which is passed to setConfig unchecked.
		NormalDispatchConfig normalDispatchConfig = (NormalDispatchConfig) comps.get("urn:obj:normaldispatcher");
		NormalDispatch normalDispatch = new NormalDispatch();
		normalDispatch.setConfig(normalDispatchConfig);
		return normalDispatch;
	}
}
