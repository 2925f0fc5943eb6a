package com.dc.eai.entry.client;

import com.dc.eai.data.CompositeData;
import com.dc.eai.service.ServiceResult;

/**
 * ClassName: ServiceEntryClientSpecialProcess <br>
 * Function: 客户端接入特殊处理接口,客户端用户可实现该接口，在发起服务调用前可以对输入参数进行特殊的加工.
 */
public interface ServiceEntryClientSpecialProcess {
	
	/**
	 * 
	 * Method: beforeSendRequest <br>
	 * Description: 服务调用之前的处理<br>
	 * 
	 * @param req
	 * @return
	 */
	public Object beforeSendRequest(CompositeData req);
	
	/**
	 * 
	 * Method: afterRecvResponse <br>
	 * Description: 服务调用之后的处理<br>
	 * 
	 * @param resp
	 * @return
	 */
	public ServiceResult afterRecvResponse(Object resp);
}
