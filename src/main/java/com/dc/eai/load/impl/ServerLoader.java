/*
 * Builds a TraditionalServerAdapter from urn-conf.xml, found through the calling thread's context
 * class loader. Every BaseServiceConfig whose id begins with urn:obj:base- is registered on the
 * ServerConfig under urn:obj:serverconfig. That config is then set on the server and on the
 * ServerSpecialProcess under urn:obj:special, which is attached to the server as the last step.
 */
package com.dc.eai.load.impl;

import com.symetor.eai.server.special.Configable;
import com.dc.eai.component.Loader;
import com.dc.eai.config.BaseServiceConfig;
import com.dc.eai.config.ServerConfig;
import com.dc.eai.load.support.LoadHelper;
import com.dc.eai.server.traditional.ServerSpecialProcess;
import com.dc.eai.server.traditional.TraditionalServerAdapter;
import com.dc.xml.loading.LoadResult;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 用于加载传统服务器实体类
 * 
 * @see com.dc.eai.server.traditional.TraditionalServerAdapter
 */
public class ServerLoader implements Loader {
    /**
     * 加载类
     * 
     * @return 返回加载的类(TraditionalServerAdapter)
     */
    public Object load() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        LoadResult lr = LoadHelper.load(loader.getResource("urn-conf.xml"), loader);

        HashMap comps = lr.products;

        ServerConfig serverConfig = (ServerConfig) comps.get("urn:obj:serverconfig");

        // 将服务配置结点,加入到服务器结点所注册的列表中
        Iterator key = comps.keySet().iterator();
        while (key.hasNext()) {
            String compid = (String) key.next();
            // With ids urn:obj:base-a and urn:obj:base-b, the config gains two services in HashMap
            // iteration order. A missing server config makes the first match throw
            // NullPointerException.
            if (compid.startsWith("urn:obj:base-")) {
                BaseServiceConfig serviceConfig = (BaseServiceConfig) comps.get(compid);
                serverConfig.addService(serviceConfig);
            }
        }

        TraditionalServerAdapter server = new TraditionalServerAdapter();
        server.setConfig(serverConfig);
        ServerSpecialProcess specialProcess = (ServerSpecialProcess) lr.getProduct("urn:obj:special");
        ((Configable) specialProcess).setConfig(serverConfig);
        server.setSpecialProcess(specialProcess);
        return server;
    }
}
