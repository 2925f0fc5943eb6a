package com.dc.eai.server;

import com.dc.eai.config.ServerConfig;

/**
 * 适配器接口,是EAI与业务服务的连接桥梁的接口。<br>
 * 提供获取基础服务,获取服务的配置等方法。
 */
public interface ServerAdapter {

	/**
	 * 获取基础服务对象。
	 * 
	 * @param serviceName
	 *            配置文件中的服务名称
	 * @return 基础服务对象
	 */
	BaseService getBaseService(String serviceName);

	/**
	 * 获取当前的服务适配器配置对象。
	 * 
	 * @return 服务适配配置器
	 */
	ServerConfig getConfig();
}
