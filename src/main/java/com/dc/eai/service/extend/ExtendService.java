/*
 * Abstract base for extended services. It holds an ExtendServiceConfig, which getConfig returns as
 * a general ServiceConfig, and gives both execute overloads a default body.
 */
package com.dc.eai.service.extend;

import com.dc.eai.config.ExtendServiceConfig;
import com.dc.eai.config.ServiceConfig;
import com.dc.eai.data.CompositeData;
import com.dc.eai.service.Service;
import com.dc.eai.service.ServiceResult;
import com.dc.frame.service.Result;

import java.util.Map;

public abstract class ExtendService implements Service{
	protected ExtendServiceConfig config;
	
	
	
	public ServiceConfig getConfig() {
		return config;
	}

	public void setConfig(ExtendServiceConfig config) {
		this.config = config;
	}

	/**
	 * Returns null unless a subclass overrides it, so callers of the base version get no result.
	 */
	public ServiceResult execute(CompositeData in) {
		return null;
	}
	
	public Result execute(Map in) {
		return null;
	}

}
