/*
 * Builds an AtomService. urn-conf.xml is found and loaded through the thread's context class
 * loader, and the object it yields under "urn:obj:serviceconfig" becomes the service's config.
 */
package com.dc.eai.load.impl;

import com.dc.eai.component.Loader;
import com.dc.eai.config.AtomServiceConfig;
import com.dc.eai.load.support.LoadHelper;
import com.dc.eai.service.atom.AtomService;
import com.dc.xml.loading.LoadResult;

import java.util.HashMap;

public class AtomServiceLoader implements Loader {

    public Object load() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();

        LoadResult parts = LoadHelper.load(cl.getResource("urn-conf.xml"), cl);
        HashMap products = parts.products;
        // A missing key gives null, which reaches setConfig as is; an entry of another type throws
        // ClassCastException.
        AtomServiceConfig atomServiceConfig = (AtomServiceConfig) products.get("urn:obj:serviceconfig");

        AtomService atomService = new AtomService();
        atomService.setConfig(atomServiceConfig);
        return atomService;
    }
}
