/*
 * Hands out a new self-describing byte base service for each named service in the server
 * configuration, sharing one special process and the server configuration among them. Both setters
 * must be called before getBaseService.
 */
package com.dc.eai.server.selfbyte;

import com.dc.eai.config.BaseServiceConfig;
import com.dc.eai.config.ServerConfig;
import com.dc.eai.server.BaseService;
import com.dc.eai.server.ServerAdapter;
import com.dc.eai.server.ServerException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 自描述字节的服务适配器实现类。
 */
public class SelfEvidentByteServerAdapter implements ServerAdapter {
	/**日志对象*/
	private static Log log = LogFactory.getLog(
			SelfEvidentByteServerAdapter.class);
	/** 服务器配置对象*/
	private ServerConfig config;
	/** 服务器处理特殊类*/
	private ServerSpecialProcess specialProcess;
	@Override
	public BaseService getBaseService(String name) {
		if (log.isInfoEnabled()) {
			log.info("自描述字节服务适配器获取基础服务[" + name + "]的一个实例.");
		}
		// An unknown name yields a ServerException with code
		// server.baseServiceConfig_NotFound_Exception and the name as a scene.
		BaseServiceConfig bsconfig = config.getService(name);
		if (bsconfig == null) {
			ServerException se=new ServerException("baseServiceConfig_NotFound_Exception");
			se.addScene("BaseServer:", name);
			throw se;
		}
		SelfEvidentByteBaseService srv = new SelfEvidentByteBaseService(
				specialProcess, config);
		// Repeats the converter setup the constructor already did; converters that are already set
		// are kept, so this call has no effect.
		srv.initConv();
		srv.setConfig(bsconfig);
		if (log.isInfoEnabled()) {
			log.info("字描述字节服务适配器获取基础服务结束");
		}
		return srv;
	}

	@Override
	public ServerConfig getConfig() {
		return config;
	}

	public void setConfig(ServerConfig config) {
		this.config = config;
	}

	public void setSpecialProcess(ServerSpecialProcess specialProcess) {
		this.specialProcess = specialProcess;
	}
}
