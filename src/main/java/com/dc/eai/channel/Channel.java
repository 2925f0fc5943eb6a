package com.dc.eai.channel;

import com.dc.eai.config.ChannelConfig;

/**
 * <p>
 * Title: 通讯渠道
 * </p>
 * <p>
 * Description: 该接口定义要处理对象的渠道接口，接收到原始报文后正确找到交易配置，根据交易配置创建交易处理过程， 处理各种数据结构的转换
 * </p>
 */

public interface Channel {
    
    /**
     * Finds the transaction for one raw request. ObjectDataChannel builds a new Tran on every call
     * and throws when the transaction ID has no config.
     */
    public Tran getTran(Object rawData);

    /**
     * 生成渠道异常报文
     * 
     * @param errCode
     *            错误码
     * @param errMsg
     *            错误信息
     * @return 渠道异常报文
     */
    Object processError(String errCode, String errMsg);
    
    ChannelConfig getConfig();
}
