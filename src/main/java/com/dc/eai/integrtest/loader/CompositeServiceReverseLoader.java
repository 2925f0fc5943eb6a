/*
 * Builds a CompositeService from the urn:obj:serviceconfig entry of urn-conf.xml. It wraps the
 * service in a JournalServiceProxy, then wraps that proxy in a ServiceConsistencyProxy, and
 * returns the outer proxy. The entry must be a CompositeServiceConfig, or the cast throws
 * ClassCastException. Each call reads the file again and builds a new chain.
 */
package com.dc.eai.integrtest.loader;

import com.dc.eai.component.Loader;
import com.dc.eai.config.CompositeServiceConfig;
import com.dc.eai.load.support.LoadHelper;
import com.dc.eai.service.composite.CompositeService;
import com.dc.eai.service.journal.JournalServiceProxy;
import com.dc.eai.service.reverse.ServiceConsistencyProxy;
import com.dc.xml.loading.LoadResult;

import java.util.HashMap;

public class CompositeServiceReverseLoader implements Loader {
    public CompositeServiceReverseLoader() {
    }
    public Object load(){
        ClassLoader cl=Thread.currentThread().getContextClassLoader();
        LoadResult result=LoadHelper.load(cl.getResource("urn-conf.xml"),cl);
        HashMap map=result.products;
        Object o=map.get("urn:obj:serviceconfig");
        CompositeServiceConfig config=(CompositeServiceConfig)o;
        CompositeService composite=new CompositeService();
        composite.setConfig(config);
        JournalServiceProxy journalProxy=new JournalServiceProxy(composite);
        ServiceConsistencyProxy proxy=new ServiceConsistencyProxy(journalProxy);
        return proxy;

    }
}
