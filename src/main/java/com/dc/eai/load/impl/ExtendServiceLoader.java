package com.dc.eai.load.impl;

import com.dc.eai.component.Loader;
import com.dc.eai.config.ExtendServiceConfig;
import com.dc.eai.load.support.LoadHelper;
import com.dc.eai.service.extend.ExtendService;
import com.dc.exception.SystemException;
import com.dc.xml.loading.LoadResult;

import java.util.HashMap;

public class ExtendServiceLoader implements Loader {

    public Object load() {

        ClassLoader cl = Thread.currentThread().getContextClassLoader();

        LoadResult parts = LoadHelper.load(cl.getResource("urn-conf.xml"), cl);
        HashMap products = parts.products;
        ExtendServiceConfig serviceConfig = (ExtendServiceConfig)products.get("urn:obj:serviceconfig");

        String className = serviceConfig.getImplClassName();
        ExtendService service = null;

        try {
            // The class is looked up through the component's loader, like urn-conf.xml, so it
            // may sit in the component's own folder. Any failure, including a wrong type or a
            // missing no-arg constructor, becomes SystemException.
            Class clzz = Class.forName(className, true, cl);
            service = (ExtendService)clzz.newInstance();
        } catch (Exception e) {
            throw new SystemException("load_extend_service_error", e);
        }
        service.setConfig(serviceConfig);

        return service;
    }
}
