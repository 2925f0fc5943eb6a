/*
 * Loads urn-conf.xml through the thread's context class loader and returns a newly built
 * CommandMonitorDispatch.
 */
package com.dc.eai.load.impl;

import com.dc.eai.component.Loader;
import com.dc.eai.config.NormalDispatchConfig;
import com.dc.eai.dispatch.commandmonitor.CommandMonitorDispatch;
import com.dc.eai.load.support.LoadHelper;
import com.dc.xml.loading.LoadResult;

import java.util.HashMap;

public class CommandDispatcherLoader implements Loader {

    public Object load() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();

        // getResource returns null when urn-conf.xml is not visible to this loader, and that null
        // goes to LoadHelper.load unchecked.
        LoadResult parts = LoadHelper.load(cl.getResource("urn-conf.xml"), cl);
        HashMap products = parts.products;
        NormalDispatchConfig dispatchConfig = (NormalDispatchConfig) products.get("urn:obj:normaldispatcher");

        CommandMonitorDispatch dispatcher = new CommandMonitorDispatch();
        return dispatcher;
    }
}
