/*
 * Handles the headers of a traditional channel. It unpacks the request header and packs the
 * response header with the converters the channel configuration names for each. It maps header
 * fields in place before mapping in and out, and takes the transaction name from the first ten
 * request bytes. The header hooks read the configuration given to setConfig, which must be set
 * first.
 */
package com.dc.eai.security.special;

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

/**
 * 渠道特殊处理类。
 * 负责报文头的拆包、组包及映射处理，交易码取请求报文的前10字节。
 */
public class SecurityChannelProcess implements ChannelSpecialProcess {
	/** 日志对象*/
	private static Log log = LogFactory.getLog(SecurityChannelProcess.class);
	/** 服务渠道配置对象*/
	private ChannelConfig config;


	/**
	 * 加载实例后设置服务渠道配置对象
	 */
	public void setConfig(ChannelConfig config) {
		this.config = config;
	}
	public static void main(String[] args) {
	}


	@Override
	public byte[] afterRecvRequest(byte[] data) {
		// Passes the received bytes on unchanged.
		return data;
	}

	@Override
	public void beforeUnpack(InputPacket packet, CompositeData data) {
		// Sets a fixed sender node id in the shared dispatch context before unpacking, so it is
		// set even if unpacking then fails.
		Context.getInstance().setSenderNodeId("0000008312");
		if(log.isDebugEnabled()) {
			log.debug("传统渠道特殊处理：报文头拆包开始");
		}
		PackageModeFactory factory=PackageModeFactory.getFactory();
		try{
			// A missing converter or header configuration shows up here as a null pointer, which
			// the catch below wraps like any other failure.
			PackageConverter converter=factory.getPackageMode(config.getRequestHeader().getPackageMode());
			converter.unpack(packet, data, config.getRequestHeader().getIOConfig());
		}catch(Exception e){
			// Rethrown as a conversion exception tagged unpack, so callers see one exception type
			// for header errors.
			ChannelDataConvertProcessException ce = new ChannelDataConvertProcessException("unpack", e);
			if(log.isErrorEnabled()) {
				log.error("传统渠道特殊处理报文头拆包失败!",e);
			}
			throw ce;
		}
		if(log.isDebugEnabled()) {
			log.debug("传统渠道特殊处理：报文头拆包结束 "
					+ "报文头data["+data+"]");
		}

	}

	@Override
	public void beforeMapIn(CompositeData data) {
		try{
			if(config.getRequestHeadMapper()!=null){
				ExpressionDataMapper mapper=new ExpressionDataMapper(config.getRequestHeadMapper());
				// Source and target are the same object, so mapped fields are written back into
				// it; without a configured mapper the data passes through unchanged.
				mapper.map(data,data);
			}
		}catch(Exception se){
			ChannelDataConvertProcessException ce = new ChannelDataConvertProcessException("map_in",
					se);
			ce.addScene("requesthead", data);
			if(log.isErrorEnabled()) {
				log.error("传统渠道特殊处理报文头映射处理失败",se);
			}
			throw ce;
		}
		if(log.isDebugEnabled()) {
			log.debug("传统渠道特殊处理-拆包前映射处理,映射后数据："+"\n"+data);
		}

	}

	@Override
	public String getTranName(InputPacket packet, CompositeData data) {
		// 交易码为报文的前10字节
		byte[] dest = new byte[10];
		// Throws IndexOutOfBoundsException for a buffer shorter than ten bytes; otherwise the
		// first ten bytes, trailing spaces kept, become the name, decoded with the platform
		// default charset.
		System.arraycopy(packet.getBuff(), 0, dest, 0, 10);
		String tranname = new String(dest);
		System.out.println("传统渠道特殊处理交易识别：["+tranname+"]");
		return tranname;
	}

	@Override
	public void beforeMapOut(CompositeData data) {
		try{
			if(config.getResponseHeadMapper()!=null){
				ExpressionDataMapper mapper=new ExpressionDataMapper(config.getResponseHeadMapper());
				// Same in-place mapping as on the request side, using the response-head mapper.
				mapper.map(data,data);
			}
		}catch(Exception se){
			ChannelDataConvertProcessException ce = new ChannelDataConvertProcessException("map_out",se);
			ce.addScene("responsehead", data);
			if(log.isErrorEnabled()) {
				log.error("传统渠道特殊处理响应报文头映射处理失败",se);
			}
			throw ce;
		}
		if(log.isDebugEnabled()) {
			log.debug("传统渠道特殊处理-组包前前映射处理,映射后数据："+"\n"+data);
		}

	}

	@Override
	public void beforePack(OutputPacket packet, CompositeData data) {
		if(log.isDebugEnabled()) {
			log.debug("传统渠道特殊处理：报文头组包开始");
		}
		PackageModeFactory factory=PackageModeFactory.getFactory();
		try{
			// Uses the response header's package mode and IO config, the counterpart of the
			// request header read in beforeUnpack.
			PackageConverter converter=factory.getPackageMode(config.getResponseHeader().getPackageMode());
			converter.pack(packet, data, config.getResponseHeader().getIOConfig());
		}catch(Exception e){
			ChannelDataConvertProcessException ce = new ChannelDataConvertProcessException("pack", e);
			if(log.isErrorEnabled()) {
				log.error("传统渠道特殊处理报文头组包失败!",e);
			}
			throw ce;
		}
		if(log.isDebugEnabled()) {
			log.debug("传统渠道特殊处理：报文头组包结束 "
					+ "报文头data["+data+"]");
		}

	}

	@Override
	public void beforePackError(OutputPacket packet, CompositeData data) {

	}

	@Override
	public void beforePackSystemError(OutputPacket packet, CompositeData data) {

	}

	@Override
	public byte[] beforeSendResponse(byte[] data) {
		return data;
	}

}
