/*
 * Extends ServiceConfig with the name of an implementation class.
 */
package com.dc.eai.config;

public class ExtendServiceConfig extends ServiceConfig {
	private String implClassName;
	public String getImplClassName() {
		return implClassName;
	}
	public void setImplClassName(String implClassName) {
		this.implClassName = implClassName;
	}
}
