/*
 * Builds an AtomService, configures it from the urn:obj:serviceconfig entry of urn-conf.xml, and
 * returns it wrapped in a JournalServiceProxy, so callers receive the proxy and not the bare
 * service. The entry must be an AtomServiceConfig, or the cast throws ClassCastException.
 */
package com.dc.eai.integrtest.loader;

import com.dc.eai.component.Loader;
import com.dc.eai.config.AtomServiceConfig;
import com.dc.eai.load.support.LoadHelper;
import com.dc.eai.service.atom.AtomService;
import com.dc.eai.service.journal.JournalServiceProxy;
import com.dc.xml.loading.LoadResult;

import java.util.HashMap;

public class AtomServiceJournalLoader implements Loader {
    public AtomServiceJournalLoader() {
    }
    public Object load(){
        ClassLoader cl=Thread.currentThread().getContextClassLoader();
        LoadResult result=LoadHelper.load(cl.getResource("urn-conf.xml"),cl);
        HashMap map=result.products;
        Object o=map.get("urn:obj:serviceconfig");
        AtomServiceConfig config=(AtomServiceConfig)o;
        AtomService aService=new AtomService();
        aService.setConfig(config);
        JournalServiceProxy journalProxy=new JournalServiceProxy(aService);
        return journalProxy;
    }

}
