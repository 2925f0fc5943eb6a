/*
 * Builds the TCP connector from the AdapterConfig stored under "urn:obj:connector" in
 * urn-conf.xml, and sets up file transfer with that same config before returning the connector.
 */
package com.dc.eai.load.impl;

import com.symetor.eai.adapter.file.FileTransferGetter;
import com.symetor.eai.adapter.file.FileTransferImp;
import com.symetor.eai.adapter.tcp.EaibTCPConnector;
import com.dc.eai.component.Loader;
import com.dc.eai.config.AdapterConfig;
import com.dc.eai.load.support.LoadHelper;
import com.dc.xml.loading.LoadResult;

import java.util.HashMap;

public class EaibTCPConnectorLoader implements Loader {
	public Object load() {
		ClassLoader cl = Thread.currentThread().getContextClassLoader();

		LoadResult parts = LoadHelper.load(cl.getResource("urn-conf.xml"), cl);
		HashMap products = parts.products;

		AdapterConfig adapterConfig = (AdapterConfig) products.get("urn:obj:connector");

		EaibTCPConnector connector = new EaibTCPConnector(adapterConfig);
		// the handler saves and reads the messages' attachments through the file transfer
		FileTransferImp.setConfig(adapterConfig);
		// setConfig runs before getInstance, so the config is already in place when the instance
		// is fetched and handed to FileTransferGetter.
		FileTransferGetter.setFileTransfer(FileTransferImp.getInstance());

		return connector;
	}
}
