package com.dc.eai.adapter;

import com.dc.eai.config.AdapterConfig;

/**
 * 适配器
 *
 */
public interface Adapter {
    /**
	 * 执行通信
	 * @param msg 请求报文
	 * @return 响应报文
	 */	
    public Object doComm(Object msg);
    
    
    /**
     * 获取适配器配置
     * @return 适配器配置
     */
    public AdapterConfig getConfig();

}
