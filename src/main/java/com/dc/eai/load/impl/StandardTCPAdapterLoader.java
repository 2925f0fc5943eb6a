/*
 * Creates a StandardTCPAdapter by passing its constructor the AdapterConfig under urn:obj:adapter
 * in urn-conf.xml, read through the calling thread's context class loader. A new adapter is built
 * on every load() call.
 */
package com.dc.eai.load.impl;

import com.dc.eai.adapter.tcp.StandardTCPAdapter;
import com.dc.eai.component.Loader;
import com.dc.eai.config.AdapterConfig;
import com.dc.eai.load.support.LoadHelper;
import com.dc.xml.loading.LoadResult;

import java.util.HashMap;

/**
 * 加载标准TCP/IP协议的数据适配器
 * 
 * @see com.dc.eai.adapter.tcp.StandardTCPAdapter
 */
public class StandardTCPAdapterLoader implements Loader {
    /**
     * @return 返回加载的类(StandardTCPAdapter) 加载类
     */
    public Object load() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        LoadResult lr = LoadHelper.load(loader.getResource("urn-conf.xml"), loader);
        HashMap comps = lr.products;
        // This is the same id SnaAdapterLoader reads; a value of another type throws
        // ClassCastException.
        AdapterConfig adapterConfig = (AdapterConfig) comps.get("urn:obj:adapter");
        StandardTCPAdapter adapter =
            new StandardTCPAdapter(adapterConfig);
        return adapter;
    }
}
