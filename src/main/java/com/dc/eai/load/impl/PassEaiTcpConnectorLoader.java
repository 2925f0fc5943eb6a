/*
 * Builds the connector from a configuration file found through the current thread's context class
 * loader.
 */
package com.dc.eai.load.impl;

import com.dc.eai.adapter.tcp.PassEaiTcpConnector;
import com.dc.eai.component.Loader;
import com.dc.eai.config.AdapterConfig;
import com.dc.eai.load.support.LoadHelper;
import com.dc.xml.loading.LoadResult;

/**
 * 加载无长度域的TCP/IP服务端(PassEaiTcpConnector)
 *
 * @see com.dc.eai.adapter.tcp.PassEaiTcpConnector
 */
public class PassEaiTcpConnectorLoader implements Loader {
    /**
     * @return 返回加载的类(PassEaiTcpConnector)
     */
    public Object load() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        // Which urn-conf.xml is read depends on the loader installed for this thread, and that
        // same loader is passed on for loading.
        LoadResult lr = LoadHelper.load(loader.getResource("urn-conf.xml"), loader);
        // The product stored under urn:obj:connector must be an AdapterConfig, or this cast fails.
        return new PassEaiTcpConnector((AdapterConfig) lr.products.get("urn:obj:connector"));
    }
}
