/*
 * Builds a SelfEvidentByteServerAdapter from urn-conf.xml. Every product whose key starts with
 * urn:obj:base_ is added as a BaseServiceConfig to the ServerConfig under urn:obj:serverconfig.
 * The adapter and the SelfByteServerProcess under urn:obj:special then both receive that same
 * config, and the process is attached to the adapter.
 */
package com.dc.eai.integrtest.loader;

import com.dc.eai.component.Loader;
import com.dc.eai.config.BaseServiceConfig;
import com.dc.eai.config.ServerConfig;
import com.dc.eai.integrtest.special.SelfByteServerProcess;
import com.dc.eai.load.support.LoadHelper;
import com.dc.eai.server.selfbyte.SelfEvidentByteServerAdapter;
import com.dc.xml.loading.LoadResult;

import java.util.HashMap;
import java.util.Iterator;

public class SelfByteServerAdapterLoader implements Loader {
    public SelfByteServerAdapterLoader() {
    }
    public static void main(String[] args) {

    }
    public Object load(){
        ClassLoader cl=Thread.currentThread().getContextClassLoader();
        LoadResult result=LoadHelper.load(cl.getResource("urn-conf.xml"),cl);
        HashMap map=result.products;
        Object o=map.get("urn:obj:serverconfig");
        ServerConfig config=(ServerConfig)o;
        Iterator it=map.keySet().iterator();
        while(it.hasNext()){
            String name=(String)it.next();
            // Services are added in the HashMap's key order, which is not defined. For example,
            // urn:obj:base_x and urn:obj:base_y are both added, but in no fixed order. A key with
            // this prefix whose product is not a BaseServiceConfig throws ClassCastException.
            if(name.startsWith("urn:obj:base_")){
                Object bo=map.get(name);
                BaseServiceConfig bconfig=(BaseServiceConfig)bo;
                config.addService(bconfig);
            }
        }
        SelfEvidentByteServerAdapter server=new SelfEvidentByteServerAdapter();
        server.setConfig(config);
        SelfByteServerProcess sp=(SelfByteServerProcess)result.getProduct("urn:obj:special");
        // The special process gets the same config object as the adapter, with all the services
        // already added to it.
        sp.setConfig(config);
        server.setSpecialProcess(sp);
        return server;
    }
}
