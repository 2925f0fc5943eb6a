package com.dc.eai.integrtest.loader;

import com.dc.eai.component.Loader;
import com.dc.eai.config.ExtendServiceConfig;
import com.dc.eai.load.support.LoadHelper;
import com.dc.eai.service.extend.ExtendService;
import com.dc.eai.service.journal.JournalServiceProxy;
import com.dc.exception.SystemException;
import com.dc.xml.loading.LoadResult;

import java.util.HashMap;

public class ExtendServiceJournalLoader implements Loader {
    public ExtendServiceJournalLoader() {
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
        // Any failure here is rethrown as SystemException "load_extend_service_error". This covers
        // a null or unknown class name, instantiation errors and a failed cast.
        try{
            Class clss=Class.forName(className,true,cl);
            eService=(ExtendService)clss.newInstance();
        }catch(Exception e){
                throw new SystemException("load_extend_service_error",e);
        }
        eService.setConfig(config);
       JournalServiceProxy journalProxy=new JournalServiceProxy(eService);
       return journalProxy;

   }
}
