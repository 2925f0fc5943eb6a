/*
 * Builds the actor executor by loading urn-conf.xml through the context class loader and handing
 * it the ExecutorConfig registered under the server actor executor URN.
 */
package com.dc.eai.platform;

import com.dc.concurrent.ExecutorConfig;
import com.dc.eai.component.Loader;
import com.dc.eai.load.support.LoadHelper;
import com.dc.xml.loading.LoadResult;

import java.util.HashMap;

public class ActorExecutorLoader implements Loader {

    public Object load() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        LoadResult parts = LoadHelper.load(loader.getResource("urn-conf.xml"), loader);
        HashMap products = parts.products;
        // A missing entry yields a null config, which the executor stores as is.
        ExecutorConfig conf = (ExecutorConfig) products.get("urn:obj:sys:server-actor-executor");
        ActorExecutor exec = new ActorExecutor(conf);
        return exec;
    }

}
