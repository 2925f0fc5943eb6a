/*
 * Declares the hooks a self-describing string channel can plug into its request and response
 * handling; each takes the raw string, an input or output packet, or the CompositeData being
 * converted.
 */
package com.dc.eai.channel.selfstring;

import com.dc.eai.conv.InputPacket;
import com.dc.eai.conv.OutputPacket;
import com.dc.eai.data.CompositeData;

public interface ChannelSpecialProcess {
	public String afterRecvRequest(String request);
	public void beforeUnpack(InputPacket ipk,CompositeData datas);
	public String getTranName(InputPacket ipk,CompositeData datas);
	public void beforeMapIn(CompositeData datas);
	public void beforeMapOut(CompositeData datas);
	public void beforePack(OutputPacket opk,CompositeData datas);
	public void beforePackError(OutputPacket opk,CompositeData errorDatas);
	/**
	 * SelfEvidentStringChannel.processError calls this after the error fields are mapped and
	 * before the error package mode packs the packet; any exception it throws is wrapped as a
	 * map_out conversion error.
	 */
	public void beforePackSystemError(OutputPacket opk,CompositeData errorDatas);
	public String beforeSendResponse(String response);
}
