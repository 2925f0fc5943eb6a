/*
 * Turns a raw String request into a transaction object and builds system-error responses as
 * Strings. getTran checks the type, then hands the text and a fresh CompositeData to
 * SelfEvidentStringTran.preprocess together with the configured hook object and config.
 * processError builds errCode and errMsg fields, optionally runs the configured system-error
 * mapper, calls the beforePackSystemError hook, and packs with the default error package mode.
 * processError reads config directly, so setConfig must have been called first.
 */
package com.dc.eai.channel.selfstring;

import com.dc.eai.channel.Channel;
import com.dc.eai.channel.Tran;
import com.dc.eai.channel.exception.ChannelDataConvertProcessException;
import com.dc.eai.channel.exception.IdentifyTranException;
import com.dc.eai.channel.exception.IllegalRequestDataException;
import com.dc.eai.config.ChannelConfig;
import com.dc.eai.conv.ExpressionDataMapper;
import com.dc.eai.conv.OutputPacket;
import com.dc.eai.conv.PackageConverter;
import com.dc.eai.conv.PackageModeFactory;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.data.FieldAttr;
import com.dc.eai.data.FieldType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SelfEvidentStringChannel implements Channel {
	private static Log log =LogFactory.getLog(SelfEvidentStringChannel.class);
	/**渠道配置**/
	private ChannelConfig config;
	/**自描述字符处理类**/
	private ChannelSpecialProcess specialProcess;
	/** 主要负责收到的报文转换为Tran**/
	public Tran getTran(Object request) {
		// A null request also fails this instanceof test, so it is reported as illegal request
		// data.
		if (!(request instanceof String)) {
			IllegalRequestDataException ce = new IllegalRequestDataException(request);
			ce.addScene("需要的类型", "String");
			throw ce;
		}
		if(log.isDebugEnabled()){
			log.debug(new StringBuffer().append("请求原始数据：").append((String)request).toString());
		}
		// Each call gets its own tran and data container, and the tran is returned only if
		// preprocess completes.
		SelfEvidentStringTran tran = new SelfEvidentStringTran(specialProcess,config);
		CompositeData datas = new CompositeData();
		try {
			tran.preprocess((String) request, datas);
			return tran;
		} catch (Exception e) {
			// Any exception from preprocess becomes IdentifyTranException, with the request and
			// the partly filled data recorded as scene entries.
			IdentifyTranException ce = new IdentifyTranException();
			ce.addScene("request", request);
			ce.addScene("data", datas);
			throw ce;
		}
	}

	public Object processError(String errCode, String errMsg) {
		CompositeData data = new CompositeData();
		// errCode must be non-null because its length sets the field size, while a null errMsg
		// gets size 0; for example, errCode "E01" gives a string field of length 3.
		Field fld = new Field(new FieldAttr(FieldType.FIELD_STRING, errCode.length()));
		fld.setValue(errCode);
		data.addField("errCode", fld);
	
		fld = new Field(new FieldAttr(FieldType.FIELD_STRING, errMsg == null ? 0 : errMsg.length()));
		fld.setValue(errMsg);
		data.addField("errMsg", fld);
		
		try{
			if (config.getSystemErrorMapper() != null) {
				ExpressionDataMapper mapper = new ExpressionDataMapper(config.getSystemErrorMapper());
				// The mapper uses the same object as source and target, so its results land in the
				// data that is packed below.
				mapper.map(data,data);
			}
		}catch(Exception e){
			ChannelDataConvertProcessException de = new ChannelDataConvertProcessException("map_out", e);
			de.addScene("data", data);
			de.addScene("msg", "系统错误映射失败");
			if(log.isErrorEnabled()){
				log.error("自描述字符渠道系统错误映射失败",e);
			}
			throw de;
		}
		OutputPacket packet = new OutputPacket();
		try{
			specialProcess.beforePackSystemError(packet, data);
		}catch(Exception e){
			ChannelDataConvertProcessException de = new ChannelDataConvertProcessException("map_out", e);
			de.addScene("data", data);
			if(log.isErrorEnabled()){
				log.error("自描述字符渠道系统错误组报文前处理失败",e);
			}
			throw de;
		}
		if(log.isDebugEnabled()){
			log.debug("渠道异常报文组包开始.....");
		}
		
		PackageModeFactory factory = PackageModeFactory.getFactory();
		try {
			PackageConverter errConverter = factory.getPackageMode(config.getDefaultErrorPackageMode());
			errConverter.pack(packet, data, null);
		} catch (Exception e) {
			ChannelDataConvertProcessException de = new ChannelDataConvertProcessException("pack", e);
			de.addScene("data", data);
			de.addScene("msg", "系统错误组包失败");
			if(log.isErrorEnabled()){
				log.error("自描述字符渠道系统错误组包失败",e);
			}
			throw de;
		}
		// Only the bytes up to the packet offset, which pack has written, are decoded, using the
		// platform default charset.
		String out = new String(packet.getBuff(), 0, packet.getOffset());
		if(log.isDebugEnabled()){
			log.debug(new StringBuffer().append("渠道异常报文组包结束，报文[ ").append(out).append(" ]").toString());
		}
		return out;
	}

	public ChannelConfig getConfig() {
		return config;
	}

	public void setConfig(ChannelConfig config) {
		this.config = config;
	}

	/**
	 * @param specialProcess the specialProcess to set
	 */
	public void setSpecialProcess(ChannelSpecialProcess specialProcess) {
		this.specialProcess = specialProcess;
	}
}
