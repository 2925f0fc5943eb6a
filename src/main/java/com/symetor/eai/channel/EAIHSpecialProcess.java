/*
 * Plugs a channel into the framework's packing hooks. Inbound packets are unpacked using the
 * request package mode and header IO config, and the Transaction_Header struct is then copied into
 * the dispatch context; responses and errors are packed with their own modes. Raw byte buffers
 * pass through unchanged, and the map hooks do nothing. The local node id comes from the
 * algorithm.cssp system property and is stored in the shared Context on setConfig and on every
 * unpack. Before each response or error pack, the temp and remote node ids are swapped. setConfig
 * must run before any pack or unpack, because those calls read the config field.
 */
package com.symetor.eai.channel;

import com.symetor.eai.dispatch.FillContext;
import com.dc.eai.channel.selfbyte.ChannelSpecialProcess;
import com.dc.eai.config.ChannelConfig;
import com.dc.eai.config.IOConfig;
import com.dc.eai.conv.InputPacket;
import com.dc.eai.conv.OutputPacket;
import com.dc.eai.conv.PackageConverter;
import com.dc.eai.conv.PackageModeFactory;
import com.dc.eai.data.CompositeData;
import com.dc.eai.dispatch.Context;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.NDC;

/**
 * <br>
 * <b>功能：</b>标准eai提供的特殊处理接口实现
 * <br>
 */
public class EAIHSpecialProcess implements ChannelSpecialProcess, Configable {

    private static final Log log = LogFactory.getLog(EAIHSpecialProcess.class);
    /**
     * 通道配置信息
     */
    private ChannelConfig config;

    /* (non-Javadoc) 
     * @see com.dc.eai.channel.selfbyte.ChannelSpecialProcess#afterRecvRequest(byte[])
     */
    public byte[] afterRecvRequest(byte[] buff) {
        // No transformation on receipt, so the converter gets the bytes exactly as they arrived.
        return buff;
    }

    /* (non-Javadoc) 
     * @see com.dc.eai.channel.selfbyte.ChannelSpecialProcess#beforeUnpack(com.dc.eai.conv.InputPacket, com.dc.eai.data.CompositeData)
     */
    public void beforeUnpack(InputPacket packet, CompositeData data) {
    	
    	// Refreshes local_node_id for this request, so the Context picks up the current property
    	// value and not only the one read at setConfig.
    	setLocalNodeId();
    	
        if(log.isDebugEnabled()) log.debug("========== 拆报文开始：");
        /* 解请求报文，可能是XML、SOAP、definitionbytes...... */
        PackageConverter converter = PackageModeFactory.getFactory().
                                            getPackageMode(
                                                config.getDefaultRequestPackageMode());
        // The converter gets the request header's IO config along with the packet; the response
        // and error paths pass their own header configs instead.
        IOConfig ioconfig = config.getRequestHeader().getIOConfig(); 
        converter.unpack(packet, data, ioconfig);
        if(log.isDebugEnabled()) log.debug("========== 拆报文结束，开始设置上下文信息：");
        // Called only after unpack, once data holds the parsed request; the converter puts the
        // header fields in its Transaction_Header struct.
        FillContext.fillInContextChannel(data.getStruct("Transaction_Header"));
        if(log.isDebugEnabled()) log.debug(new StringBuffer("========== 拆报文结束，获得统一数据接口为：\n").append(data).toString());
    }

    /* (non-Javadoc) 
     * @see com.dc.eai.channel.selfbyte.ChannelSpecialProcess#beforePack(com.dc.eai.conv.OutputPacket, com.dc.eai.data.CompositeData)
     */
    public void beforePack(OutputPacket packet, CompositeData data) {
    	// Swaps the temp and remote node ids in the Context before the response is built.
    	changeNodeId();
        if(log.isDebugEnabled()) log.debug("========== 组报文开始：");
        /* 组回应报文，可能是XML、SOAP、definitionbytes...... */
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
        // System errors are packed exactly like business errors, with the error package mode and
        // error IO config, so changeNodeId runs once for either kind.
        beforePackError(packet,data);
    }

    /* (non-Javadoc) 
     * @see com.dc.eai.channel.selfbyte.ChannelSpecialProcess#beforePackError(com.dc.eai.conv.OutputPacket, com.dc.eai.data.CompositeData)
     */
    public void beforePackError(OutputPacket packet, CompositeData data) {
    	changeNodeId();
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
     */
    public byte[] beforeSendResponse(byte[] buff) {
        // Packed response bytes go out as they are, with no framing or encryption.
        return buff;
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
        
    	// Seeds local_node_id as soon as the config is set, before any request arrives;
    	// beforeUnpack sets it again for each request.
    	setLocalNodeId();
        
    }

    /* (non-Javadoc) 
     * @see com.dc.eai.channel.selfbyte.ChannelSpecialProcess#getTranName(com.dc.eai.conv.InputPacket, com.dc.eai.data.CompositeData)
     */
    public String getTranName(InputPacket packet, CompositeData data) {
        String tranId;
        if(log.isDebugEnabled()) log.debug("交易识别开始：");
        // The transaction id comes from the service name already held in the Context, not from the
        // packet or the unpacked data.
        tranId = Context.getInstance().getServiceName();
        if(log.isDebugEnabled()) log.debug(new StringBuffer("识别交易成功，交易号为：").append(tranId).toString());
        // Pushes the id onto the log4j nested diagnostic context, so later log lines on this
        // thread carry it.
        NDC.push(tranId);
        return tranId;
    }
    
    /**
     * 
     * <br>
     * <b>功能：</b>CSSP-将算法中配置的本地结点号保存到上下文中
     * <br>
     */
    private synchronized void setLocalNodeId(){
        // Reads the property on every call, so a change to algorithm.cssp shows up the next time
        // this runs.
        String localCCBSNodeId = System.getProperty("algorithm.cssp");
        Context.getInstance().addProperty("local_node_id", localCCBSNodeId);
    }
    
    /**
     * 
     * <br>
     * <b>功能：</b>设置本地结点号，并交换上下文中的临时结点号和远程结点号
     * <br>
     */
    private synchronized void changeNodeId(){
        // Same local_node_id refresh as setLocalNodeId, repeated so that packing also stores the
        // current value.
        String localCCBSNodeId = System.getProperty("algorithm.cssp");
        Context.getInstance().addProperty("local_node_id", localCCBSNodeId);
        // Both values are read before either one is written, because writing first would lose one
        // of them. Example: temp_node_id "A" and remote_node_id "B" become "B" and "A".
        String tempLocalCCBSNodeId = (String) Context.getInstance().getProperty("temp_node_id");
        String tempRemoteCCBSNodeId = (String) Context.getInstance().getProperty("remote_node_id");
        Context.getInstance().addProperty("temp_node_id", tempRemoteCCBSNodeId);
        Context.getInstance().addProperty("remote_node_id", tempLocalCCBSNodeId);
    }
}
