package com.dc.eai.integrtest.loader;

import com.dc.eai.adapter.tcp.EAITCPConnector;
import com.dc.eai.component.Loader;
import com.dc.eai.config.AdapterConfig;
import com.dc.eai.load.support.LoadHelper;
import com.dc.xml.loading.LoadResult;

import java.util.HashMap;

/**
 * Builds an EAITCPConnector from the AdapterConfig that urn-conf.xml holds under
 * urn:obj:connector. The file is read through the thread's context class loader. Each call reads
 * the file again and returns a new connector.
 */
public class EAITCPConnectorLoader implements Loader {
    public EAITCPConnectorLoader() {

    }
    public Object load(){
        ClassLoader cl=Thread.currentThread().getContextClassLoader();
        LoadResult result=LoadHelper.load(cl.getResource("urn-conf.xml"),cl);
        HashMap map=result.products;
        Object o=map.get("urn:obj:connector");
        AdapterConfig config=(AdapterConfig)o;
        EAITCPConnector connector=new EAITCPConnector(config);
        return connector;
    }
    public static void main(String[] args) {
    }
}
