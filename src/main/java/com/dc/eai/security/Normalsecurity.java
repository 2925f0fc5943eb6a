/*
 * Abstract base for Security implementations. It keeps an ExtendServiceConfig for getConfig, and
 * its default execute returns null for subclasses to override.
 */
package com.dc.eai.security;

import com.dc.eai.config.ExtendServiceConfig;
import com.dc.eai.config.ServiceConfig;
import com.dc.eai.data.CompositeData;
import com.dc.eai.service.ServiceResult;

public abstract class Normalsecurity implements Security{
  private ExtendServiceConfig  config;
	public Normalsecurity() {
		super();
	}

	public ServiceResult execute(CompositeData input) {
		return null;
	}
	 
	public ServiceConfig getConfig() {
	  return config;
	}
	
	public void setConfig(ExtendServiceConfig config){
	  this.config = config;
	}
}
