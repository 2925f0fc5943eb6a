/*
 * Creates a SecurityDispatch and configures it with the securitydispatcher product read from
 * urn-conf.xml on the context class loader.
 */
package com.dc.eai.security.loader;

import com.dc.eai.component.Loader;
import com.dc.eai.config.NormalDispatchConfig;
import com.dc.eai.load.support.LoadHelper;
import com.dc.eai.security.dispatcher.SecurityDispatch;
import com.dc.xml.loading.LoadResult;

import java.util.HashMap;


public class SecurityDispatcherLoader implements Loader{

	public Object load() {
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		LoadResult parts = LoadHelper.load(cl.getResource("urn-conf.xml"), cl);

		HashMap products = parts.products;

		// A product of another type fails this cast, and an absent one leaves the dispatcher
		// configured with null.
		NormalDispatchConfig dispatchConfig = (NormalDispatchConfig)products.get("urn:obj:securitydispatcher");

		SecurityDispatch dispatcher = new SecurityDispatch();
		dispatcher.setConfig(dispatchConfig);

		return dispatcher;
	}
}
