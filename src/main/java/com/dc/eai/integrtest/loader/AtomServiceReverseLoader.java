/*
 * Builds an AtomService from the urn:obj:serviceconfig entry of urn-conf.xml and wraps it twice.
 * First it goes into a JournalServiceProxy, and that proxy then goes into a
 * ServiceConsistencyProxy. The outermost ServiceConsistencyProxy is what load returns. The entry
 * must be an AtomServiceConfig, or the cast throws ClassCastException.
 */
package com.dc.eai.integrtest.loader;

import com.dc.eai.component.Loader;
import com.dc.eai.config.AtomServiceConfig;
import com.dc.eai.load.support.LoadHelper;
import com.dc.eai.service.atom.AtomService;
import com.dc.eai.service.journal.JournalServiceProxy;
import com.dc.eai.service.reverse.ServiceConsistencyProxy;
import com.dc.xml.loading.LoadResult;

import java.util.HashMap;

public class AtomServiceReverseLoader implements Loader {
    public AtomServiceReverseLoader() {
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
        // The layer order is service, then journal proxy, then consistency proxy, and only the
        // outermost object is returned.
        ServiceConsistencyProxy proxy=new ServiceConsistencyProxy(journalProxy);
        return proxy;
   }
}
