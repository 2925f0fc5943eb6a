/*
 * Adapts host-bound traffic for a traditional server. Request and response headers are packed and
 * unpacked with the converters named in the config's header settings. Before sending, the body
 * length is written at offset 8 and a 10-byte field holding the local node id is put in front;
 * responses come back unchanged. setConfig must run first, since it stores the config and builds
 * the node id parameters that later calls read. Success is judged by the OPM_TX_STATUS field.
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
import com.dc.eai.server.traditional.ServerSpecialProcess;
import com.dc.security.Cipher;
import com.dc.security.CipherFactory;
import com.dc.util.NumberUtils;
import com.dc.util.StringUtils;
import com.dc.util.pack.PackUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *主机交易个性化处理类。上下行各做两步处理：前置处理和后置处理
 *组包-->组包文头-->组包后处理-->加密报文-->(发送到主机)-->解密报文
 *-->前置拆包处理-->拆包文头-->拆包后处理-->统一数据接口
 */
public class HostSpecialProcess implements ServerSpecialProcess,Configable{
	private static final Log log = LogFactory.getLog(HostSpecialProcess.class);
	private ServerConfig config;
	private Cipher cip;
	private CCBSParameters parameters;
	private static final int IS_SUCCESS = 0;

	public void setConfig(ServerConfig config) {
		this.config = config;
		init();
	}
    
	/**
	 * The local node id comes from the algorithm.dcc system property. The remote one comes from
	 * the serverid attribute of the adapter named by the config's comm adapter, so that adapter
	 * must be registered with the component manager before this runs.
	 */
	private void init(){
		this.cip = CipherFactory.getCipher("CCBS");
		//获取本地NODEID
		String local_nodeid=System.getProperty("algorithm.dcc");
		//获取对端NODEID
		String remote_nodeid="";
		ComponentManager cm = ComponentManagerGetter.getManager();
		Adapter adapter = (Adapter)cm.getComponent(config.getCommAdapter());
		remote_nodeid = (String)adapter.getConfig().getAttribute("serverid");

		parameters = new CCBSParameters(local_nodeid,remote_nodeid);
	}

	public void beforePack(OutputPacket packet, CompositeData obj) {
		if(log.isDebugEnabled()){
			log.debug("========== 组报文头开始：");
		}
		//统一报文头
		PackageConverter pc =PackageModeFactory.getFactory().getPackageMode(this.config.getRequestHeader().getPackageMode());
		pc.pack(packet,obj,this.config.getRequestHeader().getIOConfig());
		if(log.isDebugEnabled()){
			log.debug("========== 组报文头结束");
		}
	}

	public byte[] beforeSendRequest(byte[] data) {
		// Writes the length minus 8 as a 16-bit value at offset 8, so the data must be at least 10
		// bytes long; for example, 100 bytes gets 92 stored at offsets 8 and 9.
		PackUtils.put_int16(data, 8, data.length-8);//报文头8位结束，放上真实报文长度
		if(log.isDebugEnabled()){
			log.debug("对主机报文开始加密：");
			log.debug("local nodeid :"+parameters.getLocalNodeID());
			log.debug("remote nodeid :"+parameters.getRemoteNodeID());
			log.debug("报文加密开始,加密前的报文为："+StringUtils.bytesToString(data));
		}
		byte[] out = data;
		//加上校验字段
		byte[] bytes = new byte[out.length+10];//校验字段
		byte[] temp = this.parameters.getLocalNodeID().getBytes();
		if(log.isDebugEnabled()){
			log.debug("local nodeid："+StringUtils.bytesToString(temp));
		}
		System.arraycopy(temp, 0, bytes, 0, temp.length);//拷贝node id
		System.arraycopy(out, 0, bytes, 10, out.length);//报文放在校验字段之后
		if(log.isDebugEnabled()){
			log.debug("报文加密结束,加密后的报文为："+StringUtils.bytesToString(bytes));
			log.debug("报文加密结束,加密后的报文长度[length]=："+bytes.length);
		}
        return bytes;
	}

	public byte[] afterRecvResponse(byte[] bytes) {
		if(log.isDebugEnabled()){
			log.debug("报文解密开始：");
		}
		byte[] out=bytes;//报文不加密/解密
		return out;
	}

	public void beforeUnpack(InputPacket packet, CompositeData obj) {
		if(log.isDebugEnabled()){
			log.debug("========== 拆报文头开始：");
		}
		//统一报文头 
		PackageConverter pc =PackageModeFactory.getFactory().getPackageMode(this.config.getResponseHeader().getPackageMode());
		pc.unpack(packet,obj,this.config.getResponseHeader().getIOConfig());
		if(log.isDebugEnabled()){
			log.debug("========== 拆报文头结束，获得统一数据接口为：\n"+obj.toString());
		}
	}

	public boolean isSuccess(byte[] buff,CompositeData obj) {
		// Only a status that parses to 0 counts as success, and the field must be present in the
		// unpacked data.
		int succ = NumberUtils.intValue(obj.getField("OPM_TX_STATUS").strValue());
		if(succ==IS_SUCCESS){
			return true;
		}
		else{
			return false;
		}
	}
}
