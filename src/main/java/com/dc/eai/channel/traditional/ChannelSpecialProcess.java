/*
 * Declares hooks a channel calls around request and response handling, letting an implementation
 * rewrite raw bytes on receipt and before sending, and adjust packets and data before unpacking,
 * mapping and packing.
 */
package com.dc.eai.channel.traditional;

import com.dc.eai.conv.InputPacket;
import com.dc.eai.conv.OutputPacket;
import com.dc.eai.data.CompositeData;

public interface ChannelSpecialProcess  {
	public byte[] afterRecvRequest(byte[] org_record);
	public void beforeUnpack(InputPacket in,CompositeData data);
    public void beforeMapIn(CompositeData data);	
    public String getTranName(InputPacket in,CompositeData data); 
    public void beforeMapOut(CompositeData data);
    public void beforePack(OutputPacket out,CompositeData data);
    public void beforePackError(OutputPacket out,CompositeData data);
    public void beforePackSystemError(OutputPacket out,CompositeData data);
    /**
     * The returned array replaces the outgoing bytes; processError in TraditionalChannel sends
     * whatever this returns.
     */
    public byte[] beforeSendResponse(byte[] res_record);
}
