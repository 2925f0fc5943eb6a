/*
 * Builds a new TraditionalBaseService for each requested base service name by looking up its
 * definition in the server configuration and handing over the shared special-process object.
 * setConfig must be called before getBaseService, because the lookup dereferences config.
 * setSpecialProcess can be called at any time, and each later getBaseService passes the current
 * reference to the service it creates.
 */
package com.dc.eai.server.traditional;

import com.dc.eai.config.BaseServiceConfig;
import com.dc.eai.config.ServerConfig;
import com.dc.eai.conv.PackageConverter;
import com.dc.eai.server.BaseService;
import com.dc.eai.server.ServerAdapter;
import com.dc.eai.server.ServerException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * 传统服务系统适配器实现，实现了服务系统适配器接口<code>ServerAdapter</code>
 * 表示的逻辑功能，用于构造访问传统服务系统的基础服务对象<code>TraditionalBaseService</code>
 * 实例。由于一般的服务系统适配器并不负责服务系统中特殊处理机制的实现，因此该类的属性中包含
 * 了一个服务系统特殊处理机制的引用，并在获取基础服务对象实例时将其传递给基础服务对象，以便
 * 在构造服务请求和通信结束时进行相应的处理。
 */

public class TraditionalServerAdapter implements ServerAdapter {

	/**
	 * Commons-logging日志环境
	 */
	private Log log=LogFactory.getLog(TraditionalServerAdapter.class);
	
	/**
	 * 服务系统配置
	 */
	private ServerConfig config;
	
	/**
	 * 服务系统特殊处理机制
	 */
	private ServerSpecialProcess specialProcess;
	
	/**
	 * 服务系统错误报文转换器
	 */
	private PackageConverter errConverter;
	
	/**
	 * 服务系统请求报文转换器
	 */
	private PackageConverter reqConverter;
	
	/**
	 * 服务系统响应报文转换器
	 */
	private PackageConverter respConverter;
	
	/**
	 * TraditionalServerAdapter类的默认构造函数
	 */
	public TraditionalServerAdapter() {
	}
	/**
	 * 获取指定名称的基础服务适配器对象实例，该实
    * 例包含服务在服务系统中的具体定义
	 *
	 * @param name 基础服务名称
	 */
	public BaseService getBaseService(String name){
		if (log.isInfoEnabled())
			log.info("传统服务适配器获取基础服务["+name+"]的一个实例.");

		// 从服务系统配置中获取为基础服务配置的对象实例
		BaseServiceConfig bsconfig=config.getService(name);
		// An unknown name throws ServerException with the name attached as scene data instead of
		// returning null; AtomService.getBaseService catches it and reports FAIL_BEFORE_REQUEST.
		if (bsconfig==null){
			ServerException se=new ServerException("baseServiceConfig_NotFound_Exception");
			se.addScene("BaseServer:",name);
			throw se;
		}		
		// 根据基础服务配置创建新的基础服务实例
		TraditionalBaseService srv=new TraditionalBaseService(specialProcess,config);
		// The constructor receives the server-wide config and special process, and this call adds
		// the per-service definition found above.
		srv.setConfig(bsconfig);
		
		if (log.isInfoEnabled())
			log.info("传统服务适配器获取基础服务结束");
		// Nothing is cached, so two calls with the same name return two distinct instances.
		return srv;
	}
	/**
	 * 获取服务系统适配器的配置对象实例
	 *
	 * @return 服务系统配置
	 */
	public ServerConfig getConfig() {
		return config;
	}
	/**
	 * 设置服务系统适配器配置对象实例
	 *
	 * @param conf 服务系统配置实例
	 */
	public void setConfig(ServerConfig conf) {
		config = conf;
	}

	/**
	 * 设置服务系统特殊处理机制的实例，用于在处理基础服务时
    * 设置到所获取的基础服务中
	 *
	 * @param specialProcess 服务系统特殊处理机制
	 */
	public void setSpecialProcess(ServerSpecialProcess specialProcess) {
		this.specialProcess = specialProcess;
	}

}
