/*
 * Adapts traffic for a self-byte server where the bytes are sent and received unchanged and all
 * work happens in packing and unpacking. Requests are packed with the default request package mode
 * and the request header's IOConfig. Responses are unpacked the same way, then the
 * Transaction_Header struct is copied into the shared Context. Node ids live in the Context
 * singleton: init stores the adapter's serverid as temp_node_id, and each beforePack swaps
 * temp_node_id with remote_node_id. setConfig must run before any other call.
 */
package com.symetor.eai.server.special;

import com.symetor.eai.dispatch.FillContext;
import com.symetor.eai.security.CCBSParameters;
import com.dc.eai.adapter.Adapter;
import com.dc.eai.component.ComponentManager;
import com.dc.eai.component.ComponentManagerGetter;
import com.dc.eai.config.IOConfig;
import com.dc.eai.config.ServerConfig;
import com.dc.eai.conv.InputPacket;
import com.dc.eai.conv.OutputPacket;
import com.dc.eai.conv.PackageConverter;
import com.dc.eai.conv.PackageModeFactory;
import com.dc.eai.data.CompositeData;
import com.dc.eai.dispatch.Context;
import com.dc.eai.server.selfbyte.ServerSpecialProcess;
import com.dc.security.Cipher;
import com.dc.security.CipherFactory;
import com.dc.util.NumberUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IPSSSpecialProcess implements ServerSpecialProcess,Configable{

	private static final Log log = LogFactory.getLog(IPSSSpecialProcess.class);
	
	private ServerConfig config;
	
	private Cipher cip;//加密对象
	
	private CCBSParameters parameters;
	
	private static final int IS_SUCCESS = 0;
	
	public void setConfig(ServerConfig config) {
		this.config = config;
		init();
	}
    
	private void init(){
		this.cip = CipherFactory.getCipher("CCBS");
		String local_nodeid=System.getProperty("algorithm.dcc");
		String remote_nodeid="";
		ComponentManager cm = ComponentManagerGetter.getManager();
		Adapter adapter = (Adapter)cm.getComponent(config.getCommAdapter());
		remote_nodeid = (String)adapter.getConfig().getAttribute("serverid");
		// Seeds the value that the first changeNodeId call moves into remote_node_id.
		Context.getInstance().addProperty("temp_node_id", remote_nodeid);			
		//加密信息
		parameters = new CCBSParameters(local_nodeid,remote_nodeid);
	}
	
	
	public void beforePack(OutputPacket packet, CompositeData obj) {	
		//切换node id
		changeNodeId();
		
		if(log.isDebugEnabled()){
			log.debug("========== 组报文开始：");
		}
		//统一数据接口组包
		PackageConverter pc =PackageModeFactory.getFactory().getPackageMode(this.config.getDefaultRequestPackageMode());
		// The package mode is the default request mode, but the IOConfig comes from the request
		// header settings.
		IOConfig ioconfig = this.config.getRequestHeader().getIOConfig();
		pc.pack(packet,obj,ioconfig);
		log.debug("========== 组报文结束");
	}

	public byte[] beforeSendRequest(byte[] data) {
		return data;
	}

	public byte[] afterRecvResponse(byte[] bytes) {
		return bytes;
	}

	/**
	 * The Context is filled only after unpacking, from the header fields, which the EAIH converter
	 * puts in its Transaction_Header struct.
	 */
	public void beforeUnpack(InputPacket packet, CompositeData obj) {
		if(log.isDebugEnabled()){
			log.debug("========== 拆报文开始：");
		}
		//统一数据接口拆包
		PackageConverter pc =PackageModeFactory.getFactory().getPackageMode(this.config.getDefaultResponsePackageMode());
		IOConfig ioconfig = this.config.getResponseHeader().getIOConfig();
		pc.unpack(packet,obj,ioconfig);
		if(log.isDebugEnabled()){
			log.debug("========== 拆报文结束，获得统一数据接口为：\n"+obj);
		}	
		//填充CONTEXT
		FillContext.fillInContextServer(obj.getStruct("Transaction_Header"));
	}
	
	/**
	 * Success depends on the header's service_status being 0.
	 */
	public boolean isSuccess(byte[] buff,CompositeData obj) {
		int succ = NumberUtils.intValue(obj.getStruct("Transaction_Header").getField("service_status").strValue());
		if(succ==IS_SUCCESS){
			return true;
		}
		else{
			return false;
		}
	}
	
	/**
	 * 将node id交换位置
	 */
	private synchronized void changeNodeId(){
		// The lock is this instance, so it orders swaps only among calls on the same object.
		String local_nodeid=System.getProperty("algorithm.dcc");
		Context.getInstance().addProperty("local_node_id", local_nodeid);
		// Each call exchanges temp_node_id and remote_node_id, so the two values alternate: with
		// temp set to A and remote unset, one call gives remote A, and the next puts A back in
		// temp.
		String temp_node = (String)Context.getInstance().getProperty("temp_node_id");
		String remote_node = (String)Context.getInstance().getProperty("remote_node_id");
		
		Context.getInstance().addProperty("temp_node_id", remote_node);
		Context.getInstance().addProperty("remote_node_id", temp_node);
	}
}
