/*
 * Secures a channel's raw traffic around the framework's packing hooks. An inbound buffer starts
 * with a 20-byte prefix whose second 10 bytes are the remote node id. The rest is decrypted with
 * the CCBS cipher, keyed by the local and remote node ids, and then unpacked with the configured
 * request package mode. On the way out, the packed response is encrypted with the same parameters
 * and prefixed with a 10-byte local node id. setConfig must run first, because it sets both the
 * config and the cipher. afterRecvRequest must come before beforeSendResponse, because the latter
 * reuses the parameters field.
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

/**
 * <br>
 * <b>功能：</b>CCBS提供的特殊处理接口实现
 * <br>
 */
public class FrontSpecialProcess implements ChannelSpecialProcess, Configable {

    private static final Log log = LogFactory.getLog(FrontSpecialProcess.class);
    /**
     * 通道配置信息
     */
    private ChannelConfig config;
    /**
     * 本地及远程结点号参数
     */
    private CCBSParameters parameters;
    /**
     * Cipher
     */
    private Cipher cip;

    /**
     * 
     * <br>
     * <b>功能：</b>获取CCBS加解密器
     * <br>
     */
    private void init(){
        // Fetched from CipherFactory on each setConfig call; every decrypt and encrypt on this
        // instance uses it.
        cip = CipherFactory.getCipher("CCBS");
    }
    /**
     * (non-Javadoc)
     * @see com.dc.eai.channel.selfbyte.ChannelSpecialProcess#afterRecvRequest(byte[])
     * 解密报文
     * @return byte[]
     * @param buff byte[]
     */
    public byte[] afterRecvRequest(byte[] buff) {
        if(log.isDebugEnabled()) log.debug("统一渠道报文解密开始：");
        // The local node id comes from the algorithm.dcc system property, not the algorithm.cssp
        // property that EAIHSpecialProcess reads.
        String localNodeId = System.getProperty("algorithm.dcc");
        // A buffer must hold at least the 20-byte prefix; a null buffer is reported as length 0 in
        // the message.
        if (buff == null || buff.length < 20) {
            throw new IllegalArgumentException(new StringBuffer("报文长度不足20字节，实际长度为：")
                    .append(buff == null ? 0 : buff.length).toString());
        }
        byte[] buff1 = new byte[10];
        // Bytes 10 to 19 of the prefix hold the remote node id; bytes 0 to 9 are never read.
        System.arraycopy(buff, 10, buff1, 0, buff1.length);
        // Decoded with the platform default charset and not trimmed, so any padding bytes stay in
        // the id.
        String remoteNodeId = new String(buff1);
        
        // Published in the Context under remote_node_id as well as kept in parameters.
        Context.getInstance().addProperty("remote_node_id", remoteNodeId);
        
        // Replaced on every request; beforeSendResponse reads this field, so the reply is
        // encrypted with the ids of the latest request this instance received.
        parameters = new CCBSParameters(localNodeId, remoteNodeId);
        
        // Everything after the prefix is ciphertext: a 120-byte buffer gives 100 bytes to decrypt,
        // and a buffer of exactly 20 bytes gives an empty array.
        byte[] inBuff = new byte[buff.length - 20];
        System.arraycopy(buff, 20, inBuff, 0, inBuff.length);
        
        byte[] retBuff = cip.decrypt(inBuff, parameters);
        if(log.isDebugEnabled()) log.debug(new StringBuffer("报文解密结束。解密后的报文为：\n").append(StringUtils.bytesToString(retBuff)).toString());
        
        return retBuff;
    }

    /* (non-Javadoc) 
     * @see com.dc.eai.channel.selfbyte.ChannelSpecialProcess#beforeUnpack(com.dc.eai.conv.InputPacket, com.dc.eai.data.CompositeData)
     */
    public void beforeUnpack(InputPacket packet, CompositeData data) {
        if(log.isDebugEnabled()) log.debug("========== 拆报文开始：");
        /* 解请求报文 */
        PackageConverter converter = PackageModeFactory.getFactory().
                                            getPackageMode(
                                                config.getDefaultRequestPackageMode());
        IOConfig ioconfig = config.getRequestHeader().getIOConfig(); 
        // Unlike EAIHSpecialProcess, nothing from the unpacked data is copied into the Context
        // here.
        converter.unpack(packet, data, ioconfig);
        if(log.isDebugEnabled()) log.debug(new StringBuffer("========== 拆报文结束，获得统一数据接口为：\n").append(data).toString());
    }

    /* (non-Javadoc) 
     * @see com.dc.eai.channel.selfbyte.ChannelSpecialProcess#beforePack(com.dc.eai.conv.OutputPacket, com.dc.eai.data.CompositeData)
     */
    public void beforePack(OutputPacket packet, CompositeData data) {
        if(log.isDebugEnabled()) log.debug("========== 组报文开始：");
        /* 组回应报文 */
        PackageConverter converter = PackageModeFactory.getFactory().
                                            getPackageMode(
                                                config.getDefaultResponsePackageMode());
        IOConfig headconfig = config.getResponseHeader().getIOConfig();
        converter.pack(packet, data, headconfig);
        if(log.isDebugEnabled()) log.debug("========== 组报文结束");
    }

    /* (non-Javadoc) 
     * @see com.dc.eai.channel.selfbyte.ChannelSpecialProcess#beforePackSystemError(com.dc.eai.conv.OutputPacket, com.dc.eai.data.CompositeData)
     */
    public void beforePackSystemError(OutputPacket packet, CompositeData data) {
        // System errors are packed the same way as business errors, with the error package mode
        // and error IO config.
        beforePackError(packet,data);
    }

    /* (non-Javadoc) 
     * @see com.dc.eai.channel.selfbyte.ChannelSpecialProcess#beforePackError(com.dc.eai.conv.OutputPacket, com.dc.eai.data.CompositeData)
     */
    public void beforePackError(OutputPacket packet, CompositeData data) {
        if(log.isDebugEnabled()) log.debug("========== 组错误报文开始：");
        PackageConverter converter = PackageModeFactory.getFactory().
                                            getPackageMode(
                                                config.getDefaultErrorPackageMode());
        IOConfig headconfig = config.getError().getIOConfig();
        converter.pack(packet, data, headconfig);
        if(log.isDebugEnabled()) log.debug("========== 组错误报文结束");
    }

    /* (non-Javadoc) 
     * @see com.dc.eai.channel.selfbyte.ChannelSpecialProcess#beforeSendResponse(byte[])
     * 加密报文
     * @return byte[]
     * @param buff byte[]
     */
    public byte[] beforeSendResponse(byte[] buff) {
        if(log.isDebugEnabled()) log.debug("统一渠道返回报文开始加密：");
        if(log.isDebugEnabled()){
            log.debug(new StringBuffer("local nodeid :").append(parameters.getLocalNodeID()).toString());
            log.debug(new StringBuffer("remote nodeid :").append(parameters.getRemoteNodeID()).toString());
        }
        if(log.isDebugEnabled()) log.debug(new StringBuffer("报文加密开始,加密前的报文为：").
                                    append(StringUtils.bytesToString(buff)).
                                    toString());
        
        // Encrypts with the parameters set by afterRecvRequest; the frame built next is 10 bytes
        // longer than the ciphertext.
        byte[] encryptBuff = cip.encrypt(buff, parameters);
        /* 前10字节为本地结点号，其后为加密后的报文 */
        byte[] outBuff = new byte[encryptBuff.length + 10];
        // Encoded with the platform default charset. The id fills the front of the 10-byte slot,
        // and a shorter id leaves the rest of the slot as zero bytes because the new array starts
        // zeroed. Example: a 6-byte id and 64 bytes of ciphertext give a 74-byte frame with bytes
        // 6 to 9 zero.
        byte[] localNodeIDBytes = (parameters.getLocalNodeID()).getBytes();
        if(log.isDebugEnabled()) log.debug(new StringBuffer("local nodeid：").append(StringUtils.bytesToString(localNodeIDBytes)).toString());
        System.arraycopy(localNodeIDBytes, 0, outBuff, 0, localNodeIDBytes.length);
        // Ciphertext always starts at offset 10, whatever the length of the id.
        System.arraycopy(encryptBuff, 0, outBuff, 10, encryptBuff.length);
        
        if(log.isDebugEnabled()) {
            log.debug(new StringBuffer("报文加密结束,加密后的报文为：").
                                    append(StringUtils.bytesToString(outBuff)).
                                    toString());
            log.debug(new StringBuffer("报文加密结束,加密后的报文长度[length]=：").append(outBuff.length).toString());
        }
        return outBuff;
    }

    /* (non-Javadoc) 
     * @see com.dc.eai.channel.selfbyte.ChannelSpecialProcess#beforeMapIn(com.dc.eai.data.CompositeData)
     */
    public void beforeMapIn(CompositeData data) {
    }

    /* (non-Javadoc) 
     * @see com.dc.eai.channel.selfbyte.ChannelSpecialProcess#beforeMapOut(com.dc.eai.data.CompositeData)
     */
    public void beforeMapOut(CompositeData data) {
    }

    /* (non-Javadoc) 
     * @see com.symetor.eai.channel.Configable#setConfig(com.dc.eai.config.ChannelConfig)
     */
    public void setConfig(ChannelConfig config) {
        this.config = config;
        
        init();
    }

    /* (non-Javadoc) 
     * @see com.dc.eai.channel.selfbyte.ChannelSpecialProcess#getTranName(com.dc.eai.conv.InputPacket, com.dc.eai.data.CompositeData)
     */
    public String getTranName(InputPacket packet, CompositeData data) {
        String tranId;
        if(log.isDebugEnabled()) log.debug("交易识别开始：");
        // Read from the unpacked data, so this relies on beforeUnpack having filled
        // INM_PROCESS_CODE and INM_SVR_TYPE.
        String bussType = data.getField("INM_PROCESS_CODE").strValue();
        String serviceType = data.getField("INM_SVR_TYPE").strValue();
		// Service type comes first: INM_SVR_TYPE "01" and INM_PROCESS_CODE "1001" give the
		// transaction id "011001".
		tranId = new StringBuffer().append(serviceType).append(bussType)
				.toString();
        if(log.isDebugEnabled()) log.debug(new StringBuffer("识别交易成功，交易号为：").append(tranId).toString());
        
        // Pushes the id onto the log4j nested diagnostic context, so later log lines on this
        // thread carry it.
        NDC.push(tranId);
        
        return tranId;
    }
}
