package com.dc.eai.service;

import com.dc.eai.config.ServiceConfig;
import com.dc.eai.data.CompositeData;

/**
 * 
 * 服务接口
 */

public interface Service {
	/**
	 *  调用服务
	 *  
	 *  @param inData 输入数据项
	 *  @return 服务结果对象
	 */
	public ServiceResult execute(CompositeData inData);
	
	/**
	 * 获取服务配置信息
	 *  
	 *  @return 服务配置信息
	 */
	public ServiceConfig getConfig();
}
