/*
 * Plugs a channel into the generic message flow: it decrypts requests, unpacks and packs the whole
 * message with the channel's default package modes, packs errors with a separate layout, builds a
 * transaction id from ISO fields and encrypts replies. setConfig must run first to store the
 * config and fetch the "CCBS" cipher. afterRecvRequest keeps the node ids in the parameters field
 * for beforeSendResponse and also records the sender in the shared Context.
 */
package com.symetor.eai.channel;

import com.symetor.eai.security.CCBSParameters;
import com.dc.eai.channel.selfbyte.ChannelSpecialProcess;
import com.dc.eai.config.ChannelConfig;
import com.dc.eai.config.IOConfig;
import com.dc.eai.conv.InputPacket;
import com.dc.eai.conv.OutputPacket;
import com.dc.eai.conv.PackageConverter;
import com.dc.eai.conv.PackageModeFactory;
import com.dc.eai.data.CompositeData;
import com.dc.eai.dispatch.Context;
import com.dc.security.Cipher;
import com.dc.security.CipherFactory;
import com.dc.util.StringUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.NDC;

public class DrcdSpecialProcess implements ChannelSpecialProcess, Configable {

	private static final Log log = LogFactory.getLog(DrcdSpecialProcess.class);
	
	private ChannelConfig config;
	/**
	 * Set by afterRecvRequest and read by beforeSendResponse; null before the first request.
	 */
	private CCBSParameters parameters;
	private Cipher cip;
	
	private void init() {
		cip = CipherFactory.getCipher("CCBS");
	}
	
	/**
	 * 报文解密
	 */
	public byte[] afterRecvRequest(byte[] buff) {
		if (log.isDebugEnabled()) {
			log.debug("报文解密开始：");
		}


		String local = System.getProperty("algorithm.dcc");
		// The frame needs a 20-byte prefix: bytes 0 to 9 are skipped and bytes 10 to 19 hold the
		// sender's node id.
		if (buff == null || buff.length < 20) {
			throw new IllegalArgumentException("报文长度不足：" + (buff == null ? 0 : buff.length));
		}
		//节点大小为10
    	byte temp[] = new byte[10];
    	System.arraycopy(buff, 10, temp, 0, 10);
    	String remote = new String(temp);
    	// Recorded in the Context singleton under the key remote_node_id.
    	Context.getInstance().addProperty("remote_node_id", remote);
    	
    	parameters = new CCBSParameters(local, remote);
		
		// For a 60-byte frame the body passed to decrypt is bytes 20 to 59, 40 bytes; a 20-byte
		// frame leaves an empty body.
		byte[] intune = new byte[buff.length - 20];
		System.arraycopy(buff, 20, intune, 0, intune.length);
		byte[] after = cip.decrypt(intune, parameters);

		if (log.isDebugEnabled()) {
			log.debug("报文解密结束。解密后的报文为：\n" + StringUtils.bytesToString(after));
		}
		return after;
	}


	/**
	 * 拆报文体
	 */
	public void beforeUnpack(InputPacket packet, CompositeData data) {
		if (log.isDebugEnabled()) {
			log.debug("========== 拆报文开始：");
		}

		// Neither the converter nor the request header is checked for null, so a missing one
		// raises a NullPointerException here.
		PackageConverter converter = PackageModeFactory.getFactory()
				.getPackageMode(config.getDefaultRequestPackageMode());

		IOConfig ioconfig = config.getRequestHeader().getIOConfig();
		converter.unpack(packet, data, ioconfig);

		if (log.isDebugEnabled()) {
			log.debug("========== 拆报文结束，获得统一数据接口为：\n" + data);
		}
	}

	/**
	 * 拼报文体
	 */
	public void beforePack(OutputPacket packet, CompositeData data) {
		if (log.isDebugEnabled()) {
			log.debug("========== 组报文开始：");
		}

		PackageConverter converter = PackageModeFactory.getFactory()
				.getPackageMode(config.getDefaultResponsePackageMode());

		IOConfig pinconfig = config.getResponseHeader().getIOConfig();
		converter.pack(packet, data, pinconfig);

		if (log.isDebugEnabled()) {
			log.debug("========== 组报文结束");
		}

	}

	/**
	 * 拼系统报文时，调转至通用错误报文的拼装
	 */
	public void beforePackSystemError(OutputPacket packet, CompositeData data) {
		beforePackError(packet, data);
	}

	/**
	 * 拼错误报文
	 */
	public void beforePackError(OutputPacket packet, CompositeData data) {
		if (log.isDebugEnabled()) {
			log.debug("========== 组错误报文开始：");
		}

		PackageConverter converter = PackageModeFactory.getFactory()
				.getPackageMode(config.getDefaultErrorPackageMode());

		// Error replies use the error section of the config and the default error package mode
		// instead of the response header.
		IOConfig ioconfig = config.getError().getIOConfig();
		converter.pack(packet, data, ioconfig);

		if (log.isDebugEnabled()) {
			log.debug("========== 组错误报文结束");
		}
	}

	/**
	 * 发送响应报文加密
	 */
	public byte[] beforeSendResponse(byte[] buff) {

		// No length is written into the reply here; only the 10-byte local node id slot is put in
		// front of the cipher output.
		if (log.isDebugEnabled()) {
			log.debug("统一渠道返回报文开始加密：");
		}

		if (log.isDebugEnabled()) {
			log.debug("local nodeid :" + parameters.getLocalNodeID());
			log.debug("remote nodeid :" + parameters.getRemoteNodeID());
		}
		
		if (log.isDebugEnabled()) {
			log.debug("报文加密开始,加密前的报文为：" + StringUtils.bytesToString(buff));
		}
		//对响应报文加密
		byte[] out = cip.encrypt(buff, parameters);
		byte[] result = new byte[out.length + 10];
		//报文前加上本地节点号(local_node_id)
		byte[] temp = parameters.getLocalNodeID().getBytes();
		if (log.isDebugEnabled()) {
			log.debug("local nodeid："+StringUtils.bytesToString(temp));
		}
		// An id shorter than 10 bytes leaves zero bytes at the end of the slot.
		System.arraycopy(temp, 0, result, 0, temp.length);
		System.arraycopy(out, 0, result, 10, out.length);

		if (log.isDebugEnabled()) {
			log.debug("报文加密结束,加密后的报文为：" + StringUtils.bytesToString(result));
			log.debug("报文加密结束,加密后的报文长度[length]=：" + result.length);
		}
		return result;
	}

	
	/**
	 * 识别交易名并加到NDC中
	 * 
	 * @param packet
	 * @param data
	 * @return
	 */
	public String getTranName(InputPacket packet, CompositeData data) {
		if (log.isDebugEnabled()) {
			log.debug("交易识别开始：");
		}

		String type = data.getField("ISO_MERTYPE").strValue();
		String svr;
		String mti;
		// Types 6010, 6011 and 6012 give 10, 11 and 12; any other type gives 13.
		if (type.equals("6011")) {
			svr = "11";
		} else if (type.equals("6010")) {
			svr = "10";
		} else if (type.equals("6012")) {
			svr = "12";
		} else {
			svr = "13";
		}

		// Only the first two characters are used, so a shorter value throws
		// StringIndexOutOfBoundsException.
		String app = data.getField("ISO_PROCODE").strValue().substring(0, 2);
		mti = data.getField("ISO_MTI").strValue();

		// For ISO_MERTYPE 6011, ISO_PROCODE 300000 and ISO_MTI 0200 the id is 11 + 30 + 0200,
		// giving 11300200.
		String tranId = svr + app + mti;

		if (log.isDebugEnabled()) {
			log.debug("识别交易成功，交易号为：" + tranId);
		}
		// Pushed onto the log4j nested diagnostic context; this method does not pop it.
		NDC.push(tranId);
		return tranId;
	}

	public void setConfig(ChannelConfig config) {
		this.config = config;
		init();
	}

	/**
	 * No header mapping is done for this channel, inbound or outbound.
	 */
	public void beforeMapIn(CompositeData data) {

	}

	public void beforeMapOut(CompositeData data) {

	}
}
