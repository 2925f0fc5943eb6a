/*
 * Plain holder of an HTTP entry's URL and service name; both start null and change only through
 * the setters.
 */
package com.dc.eai.entry.http;

/**
 * HTTP服务接入的客户端配置：服务接入点的URL和服务名称(ServiceHttpStub)。
 */
public class EntryConfig {
	private String url;
	private String serviceName;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
}
