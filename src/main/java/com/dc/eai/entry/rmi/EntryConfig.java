/*
 * Plain serializable holder of four text settings, all null until set. The port is kept as a
 * string, and this class does not check that it is a number.
 */
package com.dc.eai.entry.rmi;

import java.io.Serializable;

/**
 * 服务接入组件配置：注册器主机、端口、JNDI名称和所调用的服务名称。
 * 服务端由ServiceEntryImpl注册，客户端由ServiceRMIStub查找，二者以同一配置拼出注册名称。
 */
public class EntryConfig implements Serializable {
	/**
	 * A fixed version id keeps serialized configs readable across rebuilds of this class that
	 * leave its fields unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String host;
	private String port;
	private String jndiName;
	private String serviceName;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getJndiName() {
		return jndiName;
	}

	public void setJndiName(String jndiName) {
		this.jndiName = jndiName;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
}
