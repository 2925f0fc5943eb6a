/*
 * Assembles a TraditionalChannel from urn-conf.xml. The channel configuration collects every
 * transaction product, and the same configuration object is shared by the channel and by its
 * special security process.
 */
package com.dc.eai.security.loader;

import com.dc.eai.channel.traditional.TraditionalChannel;
import com.dc.eai.component.Loader;
import com.dc.eai.config.ChannelConfig;
import com.dc.eai.config.TranConfig;
import com.dc.eai.load.support.LoadHelper;
import com.dc.eai.security.special.SecurityChannelProcess;
import com.dc.xml.loading.LoadResult;

import java.util.HashMap;
import java.util.Iterator;

public class SecurityChannelLoader implements Loader {

	public Object load() {
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		LoadResult parts = LoadHelper.load(cl.getResource("urn-conf.xml"), cl);

		HashMap products = parts.products;

		Object cc = products.get("urn:obj:channelconfig");
		System.out.println("channnelconfig:"+cc);
		ChannelConfig channelConfig =(ChannelConfig)products.get("urn:obj:channelconfig");

		// Every product whose name starts with urn:obj:tran_ is cast to TranConfig and added, so
		// such entries must hold transaction configs. The order follows the HashMap key set.
		Iterator it = products.keySet().iterator();
		while (it.hasNext()) {
			String name = (String) it.next();
			if (name.startsWith("urn:obj:tran_")) {
				TranConfig tranConfig = (TranConfig) products.get(name);
				channelConfig.addTran(tranConfig);
			}
		}

		TraditionalChannel channel = new TraditionalChannel();

		channel.setConfig(channelConfig);
		// The special process is configured with the same channel config before it is attached to
		// the channel.
		SecurityChannelProcess specialProcess = (SecurityChannelProcess) parts.getProduct("urn:obj:special");
		specialProcess.setConfig(channelConfig);
		channel.setSpecialProcess(specialProcess);
		return channel;
	}
}
