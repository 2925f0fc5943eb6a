/*
 * Returns a FrontTCPConnector built from the AdapterConfig stored under "urn:obj:connector" in
 * urn-conf.xml, read through the thread's context class loader.
 */
package com.dc.eai.load.impl;

import com.symetor.eai.adapter.tcp.FrontTCPConnector;
import com.dc.eai.component.Loader;
import com.dc.eai.config.AdapterConfig;
import com.dc.eai.load.support.LoadHelper;
import com.dc.xml.loading.LoadResult;

import java.util.HashMap;

public class FrontTCPConnectorLoader implements Loader {
    public Object load() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();

        LoadResult parts = LoadHelper.load(cl.getResource("urn-conf.xml"), cl);
        HashMap products = parts.products;
        // This is the same key and config type that the Eaib connector loader reads.
        AdapterConfig adapterConfig = (AdapterConfig)products.get("urn:obj:connector");

        FrontTCPConnector connector = new FrontTCPConnector(adapterConfig);
        return connector;
    }
}
