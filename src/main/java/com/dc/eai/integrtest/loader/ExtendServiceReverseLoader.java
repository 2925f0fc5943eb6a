package com.dc.eai.integrtest.loader;

import com.dc.eai.component.Loader;
import com.dc.eai.config.ExtendServiceConfig;
import com.dc.eai.load.support.LoadHelper;
import com.dc.eai.service.extend.ExtendService;
import com.dc.eai.service.journal.JournalServiceProxy;
import com.dc.eai.service.reverse.ServiceConsistencyProxy;
import com.dc.exception.SystemException;
import com.dc.xml.loading.LoadResult;

import java.util.HashMap;

public class ExtendServiceReverseLoader implements Loader {
    public ExtendServiceReverseLoader() {
    }
   public Object load(){
        ClassLoader cl=Thread.currentThread().getContextClassLoader();
        LoadResult result=LoadHelper.load(cl.getResource("urn-conf.xml"),cl);
        HashMap map=result.products;
        Object o=map.get("urn:obj:serviceconfig");
        ExtendServiceConfig config=(ExtendServiceConfig)o;
        // The class named in the config is loaded through cl, like urn-conf.xml, so it may sit in
        // the component's own folder. It needs a public no-arg constructor and must be an
        // ExtendService.
        String className=config.getImplClassName();
        ExtendService eService=null;
        System.out.println("3422222222!!!!!!!!!!!!!!!!!!!!!!");
        // Lookup, instantiation and cast failures are all rethrown as SystemException
        // "load_extend_service_error".
        try{
            Class clss=Class.forName(className,true,cl);
            eService=(ExtendService)clss.newInstance();
        }catch(Exception e){
                throw new SystemException("load_extend_service_error",e);
        }
        eService.setConfig(config);
       JournalServiceProxy journalProxy=new JournalServiceProxy(eService);
        // The consistency proxy wraps the journal proxy, so it is the outermost layer returned.
        ServiceConsistencyProxy proxy=new ServiceConsistencyProxy(journalProxy);
        return proxy;
   }
}
