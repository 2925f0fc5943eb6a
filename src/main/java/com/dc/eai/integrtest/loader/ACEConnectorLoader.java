/*
 * Builds an ACETcpConnector from the AdapterConfig that urn-conf.xml holds under
 * urn:obj:connector. The file is read through the thread's context class loader. Each call reads
 * the file again and returns a new connector.
 */
package com.dc.eai.integrtest.loader;

import com.dc.eai.adapter.tcp.ACETcpConnector;
import com.dc.eai.component.Loader;
import com.dc.eai.config.AdapterConfig;
import com.dc.eai.load.support.LoadHelper;
import com.dc.xml.loading.LoadResult;

import java.util.HashMap;

public class ACEConnectorLoader implements Loader{
    public ACEConnectorLoader() {
    }
    public Object load(){
        // The thread's context class loader, rather than this class's own loader, decides which
        // urn-conf.xml resource is found.
        ClassLoader cl=Thread.currentThread().getContextClassLoader();
        LoadResult result=LoadHelper.load(cl.getResource("urn-conf.xml"),cl);
        HashMap map=result.products;
        Object o=map.get("urn:obj:connector");
        AdapterConfig config=(AdapterConfig)o;
        ACETcpConnector connector=new ACETcpConnector(config);
        return connector;
    }
}
