/*
 * Returns a FrontTCPAdapter built from the AdapterConfig stored under "urn:obj:adapter" in
 * urn-conf.xml, which is found and loaded through the thread's context class loader.
 */
package com.dc.eai.load.impl;

import com.symetor.eai.adapter.tcp.FrontTCPAdapter;
import com.dc.eai.component.Loader;
import com.dc.eai.config.AdapterConfig;
import com.dc.eai.load.support.LoadHelper;
import com.dc.xml.loading.LoadResult;

import java.util.HashMap;

public class FrontTCPAdapterLoader implements Loader {

    public Object load() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();

        LoadResult parts = LoadHelper.load(cl.getResource("urn-conf.xml"), cl);
        HashMap products = parts.products;
        // A missing key gives null, which goes to the adapter's constructor unchecked.
        AdapterConfig adapterConfig = (AdapterConfig) products.get("urn:obj:adapter");

        FrontTCPAdapter adapter = new FrontTCPAdapter(adapterConfig);
        return adapter;

    }
}
