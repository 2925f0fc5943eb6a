/*
 * Contract for a security service that runs on composite data and exposes its service
 * configuration.
 */
package com.dc.eai.security;

import com.dc.eai.config.ServiceConfig;
import com.dc.eai.data.CompositeData;
import com.dc.eai.service.ServiceResult;

public interface Security {

	public ServiceResult execute(CompositeData input);     

	public ServiceConfig getConfig();
}
