/*
 * Names a callable service and runs it on a CompositeData request.
 */
package com.dc.eai.entry.client;

import com.dc.eai.data.CompositeData;
import com.dc.eai.service.ServiceResult;

public interface Service {
	public String getName();
	public ServiceResult execute(CompositeData data);
}
