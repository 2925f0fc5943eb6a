/*
 * Builds a PassThroughDispatch from urn-conf.xml, found through the calling thread's context class
 * loader. The PassThroughConfig under urn:obj:passthroughdispatcher becomes its config, and a
 * SpecialProcess under urn:obj:special, when present, replaces the one the dispatch already holds.
 */
package com.dc.eai.load.impl;

import com.dc.eai.adapter.Adapter;
import com.dc.eai.component.ComponentManagerGetter;
import com.dc.eai.component.Loader;
import com.dc.eai.config.PassThroughConfig;
import com.dc.eai.dispatch.passthrough.PassThroughDispatch;
import com.dc.eai.dispatch.passthrough.SpecialProcess;
import com.dc.eai.load.support.LoadHelper;
import com.dc.xml.loading.LoadResult;

import java.util.HashMap;

/**
 * 用于加载报文直接返回的类.<br>
 * 加载数据字典中默认名字的报文直接返回逻辑类(PassThroughDispatch),由它来直接返回报文
 * @see com.dc.eai.dispatch.passthrough.PassThroughDispatch
 */
public class PassthroughDispatcherLoader implements Loader {
	/**
	 *加载类
	 * @return 返回加载的类(PassThroughDispatch)
	 */
	public Object load() {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		// Each call to load() builds a new dispatch object from the parsed configuration.
		LoadResult lr = LoadHelper.load(loader.getResource("urn-conf.xml"), loader);
		HashMap comps = lr.products;
		// This config must be present, because getTo() is called on it below; a missing id ends
		// load() with NullPointerException.
		PassThroughConfig passthroughDispatchConfig = (PassThroughConfig) comps.get("urn:obj:passthroughdispatcher");
		PassThroughDispatch passThroughDispatch = new PassThroughDispatch();
		passThroughDispatch.setConfig(passthroughDispatchConfig);
		// The special process that the configuration names, if any; else the default one stays.
		SpecialProcess specialProcess = (SpecialProcess) comps.get("urn:obj:special");
		if (specialProcess != null) {
			passThroughDispatch.setSpecialProcess(specialProcess);
		}
		Adapter adapter =
			(Adapter) (ComponentManagerGetter.getManager().getComponent(passthroughDispatchConfig.getTo()));
		return passThroughDispatch;
	}
}
