/*
 * Adapts traffic for a self-byte server through one cipher. Requests are packed with the default
 * request package mode, encrypted and sent; responses are decrypted, then unpacked with the
 * default response mode. Both converters get a null IOConfig. init reads the remote node id from
 * the adapter's remotenodeid attribute, publishes it in the Context as remote_node_id, and pairs
 * it with the local id for the cipher, so setConfig must run before any other call. Success is
 * judged by OPM_TX_STATUS.
 */
package com.symetor.eai.server.special;

import com.symetor.eai.security.CCBSParameters;
import com.dc.eai.adapter.Adapter;
import com.dc.eai.component.ComponentManager;
import com.dc.eai.component.ComponentManagerGetter;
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
import com.dc.util.StringUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 统一处理的个性化类
 */
public class UniformSpecialProcess implements ServerSpecialProcess,Configable{
	private static final Log log = LogFactory.getLog(UniformSpecialProcess.class);
	
	private Cipher cip;//加密类
	
	private CCBSParameters parameters;
	
	private ServerConfig config;
	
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
		remote_nodeid = (String)adapter.getConfig().getAttribute("remotenodeid");
		parameters = new CCBSParameters(local_nodeid,remote_nodeid);
		Context.getInstance().addProperty("remote_node_id",remote_nodeid);			
	}
	
	public void beforePack(OutputPacket packet, CompositeData obj) {
		if(log.isDebugEnabled()){
			log.debug("========== 组报文头开始：");
		}
		//统一报文头
		PackageConverter pc =PackageModeFactory.getFactory().getPackageMode(this.config.getDefaultRequestPackageMode());
		// No IOConfig is passed here, so the chosen converter gets null.
		pc.pack(packet,obj,null);
		if(log.isDebugEnabled()){
			log.debug("========== 组报文头结束");
		}
	}

	public byte[] beforeSendRequest(byte[] data) {
		//加密报文
		if(log.isDebugEnabled()){
			log.debug("开始报文加密：");
		}
		// Encryption uses the same node id parameters that decryption uses in afterRecvResponse.
		byte[] bytes=this.cip.encrypt(data,this.parameters);
		if(log.isDebugEnabled()){
			log.debug("报文加密结束\n");
		}
		return bytes;
	}

	public byte[] afterRecvResponse(byte[] bytes) {
		if(log.isDebugEnabled()){
			log.debug("报文解密开始：");
		}
		// Incoming bytes are decrypted before the converter sees them, so unpacking works on plain
		// data.
		byte[] out=this.cip.decrypt(bytes, this.parameters);
		if(log.isDebugEnabled()){
			log.debug("报文解密结束。解密后的报文为：\n"+StringUtils.bytesToString(out));
		}
		return out;
	}

	public void beforeUnpack(InputPacket packet, CompositeData obj) {
		if(log.isDebugEnabled()){
			log.debug("========== 拆报文头开始：");
		}
		//统一报文头 
		PackageConverter pc =PackageModeFactory.getFactory().getPackageMode(this.config.getDefaultResponsePackageMode());
		pc.unpack(packet,obj,null);
		if(log.isDebugEnabled()){
			log.debug("========== 拆报文头结束，获得统一数据接口为：\n"+obj.toString());
		}
	}

	public boolean isSuccess(byte[] buff,CompositeData obj) {
		// Only a parsed value of 0 returns true, and the field must exist in the unpacked data.
		int succ = NumberUtils.intValue(obj.getField("OPM_TX_STATUS").strValue());
		if(succ==IS_SUCCESS){
			return true;
		}
		else{
			return false;
		}
	}
	
}
