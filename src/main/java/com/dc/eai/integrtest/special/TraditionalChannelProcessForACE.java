/*
 * Channel-side hooks identical in flow to the 11-byte variant, except that the transaction name is
 * read from a 4-byte prefix. Request headers are unpacked and then mapped in place by the
 * request-head mapper. Response data is mapped in place by the response-head mapper and then
 * packed. Each header step gets its converter from PackageModeFactory by package mode, and any
 * failure becomes a ChannelDataConvertProcessException.
 */
package com.dc.eai.integrtest.special;

import com.dc.eai.channel.exception.ChannelDataConvertProcessException;
import com.dc.eai.channel.traditional.ChannelSpecialProcess;
import com.dc.eai.config.ChannelConfig;
import com.dc.eai.conv.ExpressionDataMapper;
import com.dc.eai.conv.InputPacket;
import com.dc.eai.conv.OutputPacket;
import com.dc.eai.conv.PackageConverter;
import com.dc.eai.conv.PackageModeFactory;
import com.dc.eai.data.CompositeData;
import com.dc.eai.dispatch.Context;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TraditionalChannelProcessForACE implements ChannelSpecialProcess
{
	private static Log log = LogFactory.getLog(TraditionalChannelProcess.class);
	/**
	 * Null until setConfig is called, and every header and mapper hook reads it.
	 */
	private ChannelConfig config = null;

	public TraditionalChannelProcessForACE()
	{
	}
	public void setConfig(ChannelConfig config){
		this.config = config;
	}

	
    static public void main(String args[])
    {
    }

	public byte[] afterRecvRequest(byte[] data) {
		return data;
	}

	public void beforeUnpack(InputPacket packet,CompositeData data) {
		// Set outside the try, so the sender node id is recorded even when unpacking throws.
		Context.getInstance().setSenderNodeId("0000008312");
		if (log.isDebugEnabled()) {
			log.debug("传统渠道特殊处理：报文头拆包开始");

		}
		PackageModeFactory factory = PackageModeFactory.getFactory();
		try {
			PackageConverter converter = factory.getPackageMode(config.getRequestHeader().getPackageMode());
			converter.unpack(packet,data,this.config.getRequestHeader().getIOConfig());
		} catch (Exception e) {
			ChannelDataConvertProcessException ce = new ChannelDataConvertProcessException("unpack",e);
			if(log.isErrorEnabled())
				log.error("传统渠道特殊处理报文头拆包失败!", e);
			throw ce;
		}
		if (log.isDebugEnabled()) {
			log.debug("传统渠道特殊处理：报文头拆包结束 "+"报文头data["+data+"]");
		}
	}

	public void beforeMapIn(CompositeData data) {
		try {
			if(this.config.getRequestHeadMapper()!=null){
				ExpressionDataMapper mapper = new ExpressionDataMapper(this.config.getRequestHeadMapper());
				// Maps the data onto itself. When getRequestHeadMapper returns null, this step is
				// skipped and the data is left as unpacked.
				mapper.map(data,data);
			}
		} catch (Exception se) 
		{
			ChannelDataConvertProcessException ce = new ChannelDataConvertProcessException("map_in",se);
			// Records the data at the moment of failure under the requesthead scene for the error
			// report.
			ce.addScene("requesthead", data);
			if(log.isErrorEnabled())
				log.error("传统渠道特殊处理报文头映射处理失败", se);
			throw ce;	
		}
		if(log.isDebugEnabled()) {
			log.debug("传统渠道特殊处理-拆包前映射处理,映射后数据：\n" + data);
		}
	}

	public String getTranName(InputPacket packet,CompositeData data)
	{
		byte[] dest = new byte[4];
		// Only the first 4 bytes name the transaction; for a buffer starting with 8 readable
		// characters, the last 4 are ignored. A buffer under 4 bytes makes arraycopy throw.
		System.arraycopy(packet.getBuff(), 0, dest, 0, 4);
		String tranname = new String(dest);
		System.out.println("传统渠道特殊处理交易识别："+"["+tranname+"]");
		return tranname;
	}

	public void beforePackSystemError(OutputPacket packet, CompositeData data) {
	}

	public void beforePackError(OutputPacket packet, CompositeData data) {
	}




	public void beforeMapOut(CompositeData data) {
		try {
			if(this.config.getResponseHeadMapper()!=null){
				ExpressionDataMapper mapper = new ExpressionDataMapper(this.config.getResponseHeadMapper());
				mapper.map(data,data);
			}
		} catch (Exception se) 
		{
			ChannelDataConvertProcessException ce = new ChannelDataConvertProcessException("map_out",se);
			// The response-side counterpart of the map_in scene, stored under responsehead.
			ce.addScene("responsehead", data);
			if(log.isErrorEnabled())
				log.error("传统渠道特殊处理响应报文头映射处理失败", se);
			throw ce;	
		}
		if(log.isDebugEnabled()) {
			log.debug("传统渠道特殊处理-组包前前映射处理,映射后数据：\n" + data);
		}
	}

	public void beforePack(OutputPacket packet, CompositeData data) {
		if (log.isDebugEnabled()) {
			log.debug("传统渠道特殊处理：报文头组包开始");
		}
		PackageModeFactory factory = PackageModeFactory.getFactory();
		try {
			// Response header settings drive packing here, while unpacking uses the request
			// header's.
			PackageConverter converter = factory.getPackageMode(this.config.getResponseHeader().getPackageMode());
			converter.pack(packet,data,this.config.getResponseHeader().getIOConfig());
		} catch (Exception e) {
			ChannelDataConvertProcessException ce = new ChannelDataConvertProcessException("pack",e);
			if(log.isErrorEnabled())
				log.error("传统渠道特殊处理报文头组包失败!", e);
			throw ce;
		}
		if (log.isDebugEnabled()) {
			log.debug("传统渠道特殊处理：报文头组包结束 "+"报文头data["+data+"]");
		}
	}

	public byte[] beforeSendResponse(byte[] data) {
		return data;
	}

}
