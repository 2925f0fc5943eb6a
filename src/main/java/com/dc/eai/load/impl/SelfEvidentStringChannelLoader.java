/*
 * Assembles a SelfEvidentStringChannel from urn-conf.xml, located via the calling thread's context
 * class loader. Every TranConfig whose id begins with urn:obj:tran- is added to the ChannelConfig
 * under urn:obj:channelconfig. That config is then given to both the channel and its
 * ChannelSpecialProcess from urn:obj:special.
 */
package com.dc.eai.load.impl;

import com.symetor.eai.channel.Configable;
import com.dc.eai.channel.selfstring.ChannelSpecialProcess;
import com.dc.eai.channel.selfstring.SelfEvidentStringChannel;
import com.dc.eai.component.Loader;
import com.dc.eai.config.ChannelConfig;
import com.dc.eai.config.TranConfig;
import com.dc.eai.load.support.LoadHelper;
import com.dc.xml.loading.LoadResult;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 用自报文头自定义协议的通信通道<br>
 * 并将对应的交易结点加载到内存中
 * @see com.dc.eai.channel.selfstring.SelfEvidentStringChannel
 */
public class SelfEvidentStringChannelLoader implements Loader {
	/**
	 * 加载类
	 * @return 返回加载的类(SelfEvidentStringChannel)
	 */
	public Object load() {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		LoadResult lr = LoadHelper.load(loader.getResource("urn-conf.xml"), loader);

		HashMap comps = lr.products;

		ChannelConfig channelConfig = (ChannelConfig) comps.get("urn:obj:channelconfig");

		//将交易配置结点,加入到通道结点所注册的列表中
		Iterator key = comps.keySet().iterator();
		while (key.hasNext()) {
			String compid = (String) key.next();
			// Only the prefix is tested, so urn:obj:tran-payment counts. A missing channel config
			// turns the first match into a NullPointerException.
			if (compid.startsWith("urn:obj:tran-")) {
				TranConfig tranConfig = (TranConfig) comps.get(compid);
				channelConfig.addTran(tranConfig);
			}
		}

		SelfEvidentStringChannel channel = new SelfEvidentStringChannel();
		channel.setConfig(channelConfig);
		ChannelSpecialProcess specialProcess = (ChannelSpecialProcess) lr.getProduct("urn:obj:special");
		((Configable) specialProcess).setConfig(channelConfig);
		channel.setSpecialProcess(specialProcess);
		return channel;
	}
}
