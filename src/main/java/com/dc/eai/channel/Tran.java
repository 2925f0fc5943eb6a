package com.dc.eai.channel;

import com.dc.eai.config.TranConfig;
import com.dc.eai.data.CompositeData;

/**
 * <p>
 * Title: 交易处理功能定义
 * </p>
 * <p>
 * Description: 该类对交易做出归纳处理，包括各种数据结构的转换
 * </p>
 */
public interface Tran {
    /**
     * 将报文转换为CompositeData
     * 
     * @param rawData
     *            要转换的报文
     * @return 转换后的数据
     */
    public CompositeData unpack(Object rawData);
    
    /**
     * 根据报文获取服务名称或目标交易码
     * 
     * @return 服务名称或目标交易码
     */
    public String getServiceName();
    
    /**
     * 根据该接口定义的对象打包
     * 
     * @param in
     *            输入待对象
     * @return 打包完成后对象
     */
    public Object pack(CompositeData in);
    
    /**
     * 根据该接口生成错误组包报文
     * 
     * @param rawData
     *            待对象
     * @return 打包错误的数据
     */
    public Object packError(CompositeData rawData);
    
    /**
     * 根据该接口生成错误对象报文
     * 
     * @param errCode
     *            错误码
     * @param errMsg
     *            错误信息
     * @return 包含错误的报文
     */
    
    public Object packSystemError(String errCode, String errMsg);
    
    /**
     * Configuration of this transaction, chosen by the channel from the raw data, as
     * ObjectDataChannel does by transaction ID.
     */
    public abstract TranConfig getConfig();
}
