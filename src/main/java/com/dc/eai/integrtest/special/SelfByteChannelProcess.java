/*
 * Supplies the hooks a self-evident byte channel calls around one request, and only two of them
 * change anything. Before unpacking, it sets a fixed sender node id on the instance returned by
 * Context.getInstance(). When asked for the transaction name, it returns the string value of the
 * unpacked tran_id field. The other hooks either return their byte buffer unchanged or do nothing,
 * and setConfig stores the channel config passed in by the loader.
 */
package com.dc.eai.integrtest.special;

import com.symetor.eai.channel.Configable;
import com.dc.eai.channel.selfbyte.ChannelSpecialProcess;
import com.dc.eai.config.ChannelConfig;
import com.dc.eai.conv.InputPacket;
import com.dc.eai.conv.OutputPacket;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.dispatch.Context;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SelfByteChannelProcess implements ChannelSpecialProcess, Configable
{
	private ChannelConfig config;
    private static Log log = LogFactory.getLog(SelfByteChannelProcess.class);
	public void setConfig(ChannelConfig config)
	{
        this.config = config;

	}

	public static void main(String[] args)
	{


	}
	/**
	 * 	在接收到请求包之后的处理方法   
	 */
	public byte[] afterRecvRequest(byte[] buf)
	{
		
		// Returns the received bytes as they are, so the channel unpacks exactly what was read.
		return buf;
	}
	/**
	 *  拆包前的处理
	 */
	public void beforeUnpack(InputPacket conv, CompositeData data)
	{
        // Every request that passes through this hook gets the same hard-coded sender node id,
        // whatever its content.
        Context.getInstance().setSenderNodeId("0000008310");
	}
	public void beforeMapIn(CompositeData data)
	{
		

		
	}
	/**
	 *  取服务码的处理
	 */
	public String getTranName(InputPacket conv, CompositeData data)
	{
		String tranname="";
        if (log.isDebugEnabled()) {
            log.debug("自描述字节渠道特殊处理：交易识别开始");
        }

        // The name is read from the tran_id field after unpacking; for example, a field holding
        // "T001" makes this method return "T001".
        Field fld=data.getField("tran_id");
        tranname=fld.strValue();
        if (log.isDebugEnabled()) {
            log.debug("自描述字节渠道特殊处理：交易识别结束tranid["+ tranname+"]");
        }

		return tranname;
	}
	public void beforeMapOut(CompositeData data)
	{
	


		
	}
	public void beforePack(OutputPacket conv, CompositeData data)
	{


		
	}
	public void beforePackError(OutputPacket conv, CompositeData data)
	{
		
	}
	public void beforePackSystemError(OutputPacket conv, CompositeData data)
	{
		
	}
	public byte[] beforeSendResponse(byte[] buf)
	{
	
		// Returns the response bytes unchanged, so they are sent exactly as packed.
		return buf;
	}

}
