package com.dc.eai.adapter;

import com.dc.eai.config.AdapterConfig;

/**
 * 
 * 连接器接口
 *
 */
public interface Connector extends Runnable {
    
    /**
     * 获取适配器配置
     * @return 适配器配置
     */
    public AdapterConfig getConfig();

}
