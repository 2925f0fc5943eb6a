/*
 * Builds a CompositeService whose config is the object urn-conf.xml yields under
 * "urn:obj:serviceconfig", with the file found and loaded through the thread's context class
 * loader.
 */
package com.dc.eai.load.impl;

import com.dc.eai.component.Loader;
import com.dc.eai.config.CompositeServiceConfig;
import com.dc.eai.load.support.LoadHelper;
import com.dc.eai.service.composite.CompositeService;
import com.dc.xml.loading.LoadResult;

import java.util.HashMap;

public class CompositeServiceLoader implements Loader {

    public Object load() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();

        LoadResult parts = LoadHelper.load(cl.getResource("urn-conf.xml"), cl);
        HashMap products = parts.products;
        // The atom service loader reads the same key, but here the entry must be a
        // CompositeServiceConfig or the cast throws ClassCastException.
        CompositeServiceConfig compositeServiceConfig = (CompositeServiceConfig)products.get("urn:obj:serviceconfig");

        CompositeService compositeService = new CompositeService();
        compositeService.setConfig(compositeServiceConfig);

        return compositeService;
    }
}
