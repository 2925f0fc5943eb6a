/*
 * Assembles a traditional channel for the integration test in the same way as the plain
 * traditional loader, but its urn:obj:special product must be a TraditionalChannelProcessForACE.
 * load() adds each urn:obj:tran_ product to the channel config as a transaction. It then hands the
 * config to the new channel and to that process, and attaches the process to the channel.
 */
package com.dc.eai.integrtest.loader;

import com.dc.eai.channel.traditional.TraditionalChannel;
import com.dc.eai.component.Loader;
import com.dc.eai.config.ChannelConfig;
import com.dc.eai.config.TranConfig;
import com.dc.eai.integrtest.special.TraditionalChannelProcessForACE;
import com.dc.eai.load.support.LoadHelper;
import com.dc.xml.loading.LoadResult;

import java.util.HashMap;
import java.util.Iterator;

public class TraditionalChannelLoaderForACE implements Loader
{


	public static void main(String[] args)
	{


	}
    public Object load() { //将渠道有关的配置对象装入到渠道管理类中
    	ClassLoader cl = Thread.currentThread().getContextClassLoader();
        LoadResult parts = LoadHelper.load(cl.getResource("urn-conf.xml"),cl);
        HashMap products = parts.products;
        Object cc=products.get("urn:obj:channelconfig");
      
        // Shows the raw lookup before the cast, so a missing channelconfig key prints null.
        System.out.println("channnelconfig:"+cc);
        ChannelConfig channelConfig = (ChannelConfig)cc;
        // Iteration follows HashMap order, which is unspecified, so transactions are not added in
        // file order.
        for (Iterator it = products.keySet().iterator();it.hasNext();) {
            String name = (String)it.next();
            if(name.startsWith("urn:obj:tran_")) {
                TranConfig tranConfig = (TranConfig)products.get(name);
                channelConfig.addTran(tranConfig);
            }
        }
        TraditionalChannel channel = new TraditionalChannel();
        channel.setConfig(channelConfig);
        // A special product of any other class makes this cast throw ClassCastException.
        TraditionalChannelProcessForACE specialProcess = (TraditionalChannelProcessForACE)parts.getProduct("urn:obj:special");
        specialProcess.setConfig(channelConfig);
        channel.setSpecialProcess(specialProcess);
        return channel;
    }
}
