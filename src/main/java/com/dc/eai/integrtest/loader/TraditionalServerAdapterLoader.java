/*
 * Builds a traditional server adapter for the integration test from urn-conf.xml on the context
 * class loader. load() adds each urn:obj:base_ product to the urn:obj:serverconfig object as a
 * service. It passes the result to a new TraditionalServerAdapter and to the urn:obj:special
 * process, then attaches that process to the adapter.
 */
package com.dc.eai.integrtest.loader;

import com.dc.eai.component.Loader;
import com.dc.eai.config.BaseServiceConfig;
import com.dc.eai.config.ServerConfig;
import com.dc.eai.integrtest.special.TraditionalServerProcess;
import com.dc.eai.load.support.LoadHelper;
import com.dc.eai.server.traditional.TraditionalServerAdapter;
import com.dc.xml.loading.LoadResult;

import java.util.HashMap;
import java.util.Iterator;

public class TraditionalServerAdapterLoader implements Loader
{


	public static void main(String[] args)
	{


	}
    public Object load() { //将服务有关的配置对象装入到服务器配置对象的list中
       ClassLoader cl = Thread.currentThread().getContextClassLoader();
       LoadResult parts = LoadHelper.load(cl.getResource("urn-conf.xml"),cl);
       HashMap products = parts.products;
       ServerConfig config = (ServerConfig)products.get("urn:obj:serverconfig");
       // Services are added in HashMap iteration order, which is unspecified; keys without the
       // urn:obj:base_ prefix are skipped.
       for (Iterator it = products.keySet().iterator();it.hasNext();) {
           String name = (String)it.next();
           if(name.startsWith("urn:obj:base_")) {
               BaseServiceConfig conf = (BaseServiceConfig)products.get(name);
               config.addService(conf);
           }
       }
       TraditionalServerAdapter server = new TraditionalServerAdapter();
       server.setConfig(config);
       // The urn:obj:special object must be a TraditionalServerProcess, or the cast throws
       // ClassCastException.
       TraditionalServerProcess specialProcess = (TraditionalServerProcess)parts.getProduct("urn:obj:special");
       
       specialProcess.setConfig(config);
       server.setSpecialProcess(specialProcess);
       return server;
    }
}
