/*
 * Plugs a counter channel into the generic message flow: it decrypts incoming frames, maps and
 * packs the message header, builds the transaction id and encrypts replies. setConfig must run
 * first, because it stores the config and fetches the "CCBS" cipher used by the crypto hooks.
 * afterRecvRequest keeps the node ids in the parameters field and beforeSendResponse reuses them,
 * so a reply can only be encrypted after a request was decrypted on the same instance.
 */
package com.symetor.eai.channel;

import com.symetor.eai.security.CCBSParameters;
import com.dc.eai.channel.traditional.ChannelSpecialProcess;
import com.dc.eai.config.ChannelConfig;
import com.dc.eai.config.IOConfig;
import com.dc.eai.config.PackageConfig;
import com.dc.eai.conv.ExpressionDataMapper;
import com.dc.eai.conv.InputPacket;
import com.dc.eai.conv.OutputPacket;
import com.dc.eai.conv.PackageConverter;
import com.dc.eai.conv.PackageModeFactory;
import com.dc.eai.data.CompositeData;
import com.dc.security.Cipher;
import com.dc.security.CipherFactory;
import com.dc.util.StringUtils;
import com.dc.util.pack.PackUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.NDC;

/**
 * 功能：柜面特殊处理，解密和加密
 * @ClassName: CounterSpecialProcess
 * @Package com.symetor.eai.channel
 */
public class CounterSpecialProcess implements ChannelSpecialProcess,
		Configable {

	private static final Log log = LogFactory.getLog(CounterSpecialProcess.class);

	/**
	 * Read by the mapping and packing hooks for the header mappers and header package settings;
	 * the crypto hooks do not use it.
	 */
	private ChannelConfig config;

	/* 国密算法 */
	private CCBSParameters parameters;
	
	/**
	 * Looked up by init under the name "CCBS"; null until setConfig has run.
	 */
	private Cipher cip;

	private void init() {
		cip = CipherFactory.getCipher("CCBS");
	}

	/**
	 * 发送成功和失败 报文前处理
	 */
	public void beforeMapOut(CompositeData data) {
		// 映射报文头
		if (log.isDebugEnabled()) {
			log.debug("柜面输出报文头映射开始：");
		}
		if (config.getResponseHeadMapper() != null) {
			// The mapper reads and writes the same CompositeData, so mapped header fields land in
			// the outgoing data in place.
			ExpressionDataMapper headMapper = new ExpressionDataMapper(config
					.getResponseHeadMapper());
			headMapper.map(data, data);
		} else {
			if (log.isDebugEnabled()) {
				log.debug("柜面输出报文头无映射");
			}
		}
		if (log.isDebugEnabled()) {
			log.debug("柜面输出报文头映射结束");
		}
	}

	/**
	 * 接收请求报文映射前处理
	 */
	public void beforeMapIn(CompositeData data) {
		// 映射报文头
		if (log.isDebugEnabled()) {
			log.debug("柜面输入报文头映射开始：");
		}
		if (config.getRequestHeadMapper() != null) {
			ExpressionDataMapper headMapper = new ExpressionDataMapper(config
					.getRequestHeadMapper());
			headMapper.map(data, data);
		} else {
			if (log.isDebugEnabled()) {
				log.debug("柜面输出报文头无映射");
			}
		}
		if (log.isDebugEnabled()) {
			log.debug("柜面输出报文头映射结束");
		}
	}
	
	/**
	 * 报文解密
	 * 
	 * @param buff
	 */
	public byte[] afterRecvRequest(byte[] buff) {
		if (log.isDebugEnabled()) {
			log.debug("柜面报文解密开始：");
		}
		// The local node id comes from the JVM system property algorithm.dcc and is null if that
		// property is unset.
		String local = System.getProperty("algorithm.dcc");
		// The frame must hold at least the 10-byte node id prefix; a frame of exactly 10 bytes
		// leaves an empty body to decrypt.
		if (buff == null || buff.length < 10) {
			throw new IllegalArgumentException("柜面报文长度不足：" + (buff == null ? 0 : buff.length));
		}
		// 节点大小为10
		byte[] temp = new byte[10];
		System.arraycopy(buff, 0, temp, 0, 10);
		// Bytes 0 to 9 are the sender's node id, decoded with the platform default charset and
		// kept with any padding; for a 50-byte frame the body passed to decrypt is bytes 10 to 49,
		// 40 bytes.
		String remote = new String(temp);
		// Stored in the field so beforeSendResponse encrypts the reply for the same pair of nodes.
		parameters = new CCBSParameters(local, remote);
		// 获取国密算法解密数据

		byte[] dataBuff = new byte[buff.length - 10];
		System.arraycopy(buff, 10, dataBuff, 0, dataBuff.length);

		if (log.isDebugEnabled()) {
			log.debug("解密前报文为：" + StringUtils.bytesToString(dataBuff));
		}

		byte[] after = cip.decrypt(dataBuff, parameters);

		if (log.isDebugEnabled()) {
			log.debug("柜面报文解密结束。解密后的报文为：\n" + StringUtils.bytesToString(after));
		}

		return after;
	}

	/**
	 * 拆报文头
	 * 
	 * @param packet
	 * @param data
	 */
	public void beforeUnpack(InputPacket packet, CompositeData data) {

		if (log.isDebugEnabled()) {
			log.debug("========== 拆柜面报文头开始：");
		}

		PackageConfig packconfig = config.getRequestHeader();

		// Without a configured request header nothing is unpacked and data is left unchanged.
		if (packconfig != null) {
			IOConfig headconfig = packconfig.getIOConfig();
			String mode = packconfig.getPackageMode();
			// An empty mode is only logged; the factory lookup still runs and a null converter
			// then throws.
			if (mode == null || mode.length() == 0) {
				log.error("柜面交易请求报文头的包模式配置不存在！");
			}
			PackageConverter converter = PackageModeFactory.getFactory()
					.getPackageMode(mode);
			if (converter == null) {
				log.error("柜面交易请求报文头的包模式不存在！");
				throw new IllegalStateException("柜面交易请求报文头的包模式不存在：" + mode);
			}
			converter.unpack(packet, data, headconfig);
		}

		if (log.isDebugEnabled()) {
			log.debug("========== 拆柜面报文头结束，获得统一数据接口为：\n" + data);
		}
	}

	/**
	 * 获得交易名称
	 * 
	 * @param packet
	 * @param data
	 * @return
	 */
	public String getTranName(InputPacket packet, CompositeData data) {

		if (log.isDebugEnabled()) {
			log.debug("交易识别开始：");
		}
		String svr = data.getField("INM_SVR_TYPE").strValue();
		String app = data.getField("INM_APP_TX_CODE").strValue();
		String sub = data.getField("INM_SUB_TX_CODE").strValue();

		// Plain concatenation with no separators, so 01, 1234 and 5 give 0112345.
		String tranId = svr + app + sub;

		if (log.isDebugEnabled()) {
			log.debug("识别交易成功，交易号为：" + tranId);
		}
		// Pushed onto the log4j nested diagnostic context so later log lines carry the id; this
		// method does not pop it.
		NDC.push(tranId);
		return tranId;
	}

	/**
	 * 拼系统异常报文头时，按响应报文头拼装
	 */
	public void beforePackSystemError(OutputPacket packet, CompositeData data) {
		beforePack(packet, data);
	}

	/**
	 * 拼柜面报文头
	 * 
	 * @param packet
	 * @param data
	 */
	public void beforePack(OutputPacket packet, CompositeData data) {

		if (log.isDebugEnabled()) {
			log.debug("========== 组柜面报文头开始：");
		}

		PackageConfig packconfig = config.getResponseHeader();

		if (packconfig != null) {
			IOConfig headconfig = packconfig.getIOConfig();
			String mode = packconfig.getPackageMode();
			// As when unpacking, an empty mode is only logged and the converter lookup decides
			// whether to throw.
			if (mode == null || mode.length() == 0) {
				log.error("柜面交易响应报文头的包模式配置不存在！");
			}
			PackageConverter converter = PackageModeFactory.getFactory()
					.getPackageMode(mode);
			if (converter == null) {
				log.error("柜面交易请求报文头的包模式不存在！");
				throw new IllegalStateException("柜面交易响应报文头的包模式不存在：" + mode);
			}
			converter.pack(packet, data, headconfig);
		}

		if (log.isDebugEnabled()) {
			log.debug("========== 组柜面报文头结束");
		}
	}

	/**
	 * 拼错误报文头时，按响应报文头拼装
	 */
	public void beforePackError(OutputPacket packet, CompositeData data) {
		beforePack(packet, data);
	}

	/**
	 * 发送响应报文加密
	 */
	public byte[] beforeSendResponse(byte[] buff) {

		// 回填报文长度
		PackUtils.put_int16(buff, 8, buff.length - 8);

		// The put_int16 call above stores buff.length - 8 at offset 8 before encryption, so a
		// 100-byte reply carries 92 there.
		if (log.isDebugEnabled()) {
			log.debug("对柜面返回报文开始加密：");
		}

		if (log.isDebugEnabled()) {
			// parameters is null unless afterRecvRequest ran first on this instance, and the
			// encryption below relies on the same order.
			log.debug("local nodeid :" + parameters.getLocalNodeID());
			log.debug("remote nodeid :" + parameters.getRemoteNodeID());
		}

		if (log.isDebugEnabled()) {
			log.debug("报文加密开始,加密前的报文为：" + StringUtils.bytesToString(buff));
		}
		// 对响应报文加密
		byte[] out = cip.encrypt(buff, parameters);
		// The reply is the cipher output placed behind a 10-byte slot for the local node id, the
		// same layout the request arrives in.
		byte[] result = new byte[out.length + 10];
		// 报文前加上本地节点号(local_node_id)
		byte[] temp = parameters.getLocalNodeID().getBytes();
		if (log.isDebugEnabled()) {
			log.debug("local nodeid：" + StringUtils.bytesToString(temp));
		}
		// The id bytes fill the slot from offset 0; an id shorter than 10 bytes leaves the rest of
		// the slot as zero bytes.
		System.arraycopy(temp, 0, result, 0, temp.length);
		System.arraycopy(out, 0, result, 10, out.length);

		if (log.isDebugEnabled()) {
			log.debug("报文加密结束,加密后的报文为：" + StringUtils.bytesToString(result));
			log.debug("报文加密结束,加密后的报文长度[length]=：" + result.length);
		}
		return result;
	}

	public void setConfig(ChannelConfig config) {
		this.config = config;
		init();
	}
}
