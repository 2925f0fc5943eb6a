/*
 * Server-side hooks for a traditional back-end system. The outgoing request header is packed with
 * the request header config, and the incoming response header is unpacked with the response header
 * config, each through a PackageConverter chosen by package mode. Failures are logged and rethrown
 * as ServerException carrying the server config name. isSuccess reads the status field of the data
 * to decide the outcome, and the raw byte hooks return their input unchanged.
 */
package com.dc.eai.integrtest.special;

import com.dc.eai.config.PackageConfig;
import com.dc.eai.config.ServerConfig;
import com.dc.eai.conv.InputPacket;
import com.dc.eai.conv.OutputPacket;
import com.dc.eai.conv.PackageConverter;
import com.dc.eai.conv.PackageModeFactory;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.server.ServerException;
import com.dc.eai.server.traditional.ServerSpecialProcess;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TraditionalServerProcess implements ServerSpecialProcess {
	
	private static Log log = LogFactory.getLog(TraditionalServerProcess.class);
	/**
	 * 服务配置
	 */
	private ServerConfig config;
	public TraditionalServerProcess() {
	}
	/**
	 * Must be called before beforePack or beforeUnpack. isSuccess needs the config only to build
	 * its exception.
	 */
	public void setConfig(ServerConfig config) {
		this.config = config;
	}
	
	static public void main(String args[]) {
	}
	/**
	 * 组报前处理,主要用于报文的组包处理
	 */
	public void beforePack(OutputPacket opkt, CompositeData data) {
		// The request header config is used because this side sends the request to the server.
		PackageConfig pc = config.getRequestHeader();
		String mode = pc.getPackageMode();
		PackageModeFactory factory = PackageModeFactory.getFactory();
		try {
			PackageConverter  converter = factory.getPackageMode(mode);
			if (log.isDebugEnabled()) {
				log.debug("传统服务系统组报文头开始");
			}
			converter.pack(opkt, data,pc.getIOConfig());
		} catch (Exception e) {
			ServerException ce = new ServerException(config.getName(),e);
			if(log.isErrorEnabled()){
				log.error("传统服务系统组报文头失败!", e );
			}
			throw ce;
		}
	}

	/**
	 * 发送报文前处理
	 */
	public byte[] beforeSendRequest(byte[] data) {
		return data;
	}

	/**
	 * 接收响应报文后处理
	 */
	public byte[] afterRecvResponse(byte[] data) {
		return data;
	}

	/**
	 * 拆包前处理,主要用于报文的拆包处理
	 */
	public void beforeUnpack(InputPacket ipkt,CompositeData data) {
		// Unpacking reads the response header settings, the mirror of beforePack.
		PackageConfig pc = config.getResponseHeader();
		String mode = pc.getPackageMode();
		PackageModeFactory factory = PackageModeFactory.getFactory();
		try {
			PackageConverter  converter = factory.getPackageMode(mode);
			if (log.isDebugEnabled()) {
				log.debug("传统服务系统拆报文头开始");
			}
			converter.unpack(ipkt, data, pc.getIOConfig());
		} catch (Exception e) {
			ServerException ce = new ServerException(config.getName(), e);
			if(log.isErrorEnabled()){
				log.error("传统服务系统拆报文头失败!", e );
			}
			throw ce;
		}
	}

	/**
	 * status为0返回true，为1返回false，其他值抛出异常
	 */
	public boolean isSuccess(byte[] buff,CompositeData data) {
		String status="";
		if (log.isDebugEnabled()) {
			log.debug("传统服务系统特殊处理：服务状态识别开始");
		}
		// The buff argument is not consulted, so the status has to be in data already.
		Field fld = data.getField("status");
		status = fld.strValue();
		if (log.isDebugEnabled()) {
			log.debug("传统服务系统特殊处理：服务状态识别结束"+"status["+status+"]");
		}
		// Matching is exact: "0" succeeds, but " 0" or "00" falls through to the exception branch.
		if("0".equals(status)){
			return true;
		}else if("1".equals(status)){
			return false;
		}else{
			if (log.isDebugEnabled()) {
				log.debug("传统服务系统特殊处理：状态识别失败！");
			}
			ServerException e = new ServerException(config.getName());
			// The unexpected value, such as "2", is attached as the status scene so the report
			// shows what arrived.
			e.addScene("status", status);
			throw e;
		}
	}
}
