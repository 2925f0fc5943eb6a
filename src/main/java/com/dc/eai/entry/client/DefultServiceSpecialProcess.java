/*
 * Passes the request through unchanged before sending and only casts the response to ServiceResult
 * after receiving it.
 */
package com.dc.eai.entry.client;

import com.dc.eai.data.CompositeData;
import com.dc.eai.service.ServiceResult;

public class DefultServiceSpecialProcess implements ServiceEntryClientSpecialProcess{

	public Object beforeSendRequest(CompositeData data) {
		return data;
	}

	public ServiceResult afterRecvResponse(Object data) {
		return (ServiceResult)data;
	}

}
