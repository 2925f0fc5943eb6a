/*
 * Builds a CompositeService, configures it from the urn:obj:serviceconfig entry of urn-conf.xml,
 * and returns it wrapped in a JournalServiceProxy. The entry must be a CompositeServiceConfig, or
 * the cast throws ClassCastException. Each call reads the file again and builds a new service.
 */
package com.dc.eai.integrtest.loader;

import com.dc.eai.component.Loader;
import com.dc.eai.config.CompositeServiceConfig;
import com.dc.eai.load.support.LoadHelper;
import com.dc.eai.service.composite.CompositeService;
import com.dc.eai.service.journal.JournalServiceProxy;
import com.dc.xml.loading.LoadResult;

import java.util.HashMap;

public class CompositeServiceJournalLoader implements Loader {
    public CompositeServiceJournalLoader() {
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
        return journalProxy;
    }
}
