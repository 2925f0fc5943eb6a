/*
 * Channel-side hooks for a traditional channel. The request header is unpacked from the incoming
 * packet into a CompositeData and then rewritten in place by the request-head mapper. On the
 * response side, the response-head mapper rewrites the data before the response header is packed.
 * Each header step gets a PackageConverter from PackageModeFactory for the header's package mode,
 * and failures are logged and rethrown as ChannelDataConvertProcessException tagged with the step
 * name.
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

public class TraditionalChannelProcess implements ChannelSpecialProcess
{
	private static Log log = LogFactory.getLog(TraditionalChannelProcess.class);
	/**
	 * Starts null, so setConfig has to run before any hook that reads it, or those hooks fail.
	 */
	private ChannelConfig config = null;

	public TraditionalChannelProcess()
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
		// This runs ahead of the try block, so the fixed sender node id is already in the shared
		// Context even if header unpacking fails.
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
				// Source and target are the same object, so mapped values are written back into
				// the data in place. With no mapper configured, the data passes through unchanged.
				ExpressionDataMapper mapper = new ExpressionDataMapper(this.config.getRequestHeadMapper());
				mapper.map(data,data);
			}
		} catch (Exception se) 
		{
			ChannelDataConvertProcessException ce = new ChannelDataConvertProcessException("map_in",se);
			// The data as it stood at the failure is attached as the requesthead scene.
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
		byte[] dest = new byte[11];
		// Takes a fixed 11-byte prefix as the transaction name. A buffer shorter than 11 bytes
		// makes arraycopy throw IndexOutOfBoundsException.
		System.arraycopy(packet.getBuff(), 0, dest, 0, 11);
		// Decoding uses the platform default charset.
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
			// Uses the response header's mode and IO config, mirroring beforeUnpack, which uses
			// the request header's.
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
