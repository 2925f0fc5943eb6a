/*
 * Builds a TraditionalChannel from urn-conf.xml, read through the calling thread's context class
 * loader. Every TranConfig whose id starts with urn:obj:tran- is added to the ChannelConfig under
 * urn:obj:channelconfig. That config then goes to the channel and to the ChannelSpecialProcess
 * under urn:obj:special, which the channel receives last.
 */
package com.dc.eai.load.impl;

import com.symetor.eai.channel.Configable;
import com.dc.eai.channel.traditional.ChannelSpecialProcess;
import com.dc.eai.channel.traditional.TraditionalChannel;
import com.dc.eai.component.Loader;
import com.dc.eai.config.ChannelConfig;
import com.dc.eai.config.TranConfig;
import com.dc.eai.load.support.LoadHelper;
import com.dc.xml.loading.LoadResult;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 加载传统通道类<br>
 * 并将对应的交易结点加载到内存中
 * 
 * @see TraditionalChannel
 */
public class TraditionalChannelLoader implements Loader {
    /**
     * 加载类
     * 
     * @return 返回加载的类(TraditionalChannel)
     */
    public Object load() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        LoadResult lr = LoadHelper.load(loader.getResource("urn-conf.xml"), loader);
        HashMap comps = lr.products;
        ChannelConfig channelConfig = (ChannelConfig) comps.get("urn:obj:channelconfig");

        // 将交易配置结点,加入到通道结点所注册的列表中
        Iterator key = comps.keySet().iterator();
        while (key.hasNext()) {
            String compid = (String) key.next();
            // A match whose value is not a TranConfig throws ClassCastException. With no tran-
            // ids, the channel config is handed on with no transactions added.
            if (compid.startsWith("urn:obj:tran-")) {
                TranConfig tranConfig = (TranConfig) comps.get(compid);
                channelConfig.addTran(tranConfig);
            }
        }

        TraditionalChannel channel = new TraditionalChannel();
        channel.setConfig(channelConfig);

        ChannelSpecialProcess specialProcess = (ChannelSpecialProcess) lr.getProduct("urn:obj:special");
        ((Configable) specialProcess).setConfig(channelConfig);
        channel.setSpecialProcess(specialProcess);
        return channel;
    }
}
