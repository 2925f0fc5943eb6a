/*
 * Channel-level exception. Its error key is the given code prefixed with channel_, so code timeout
 * becomes channel_timeout, and the channel name can be recorded under scene key channel. The
 * wrapping constructor instead uses the bare key channel and passes the cause on.
 */
package com.dc.eai.channel;

import com.dc.exception.SystemException;
import com.dc.util.Message;

/**
 * <p>
 * Title:渠道异常
 * </p>
 * <p>
 * Description:渠道处理异常
 * </p>
 */
public class ChannelException extends SystemException {
    private static final Message msg = Message.getInstance(ChannelException.class);
    /**
     * 根据错误编码构建异常（配置的常量ID）
     * 
     * @param errCode
     *            错误编码
     */
    public ChannelException(String errCode) {
        super("channel_" + errCode);
    }
    
    /**
     * 根据渠道、错误编码构建异常（配置的常量ID）
     * 
     * @param channelName
     *            渠道名
     * @param errCode
     *            错误编码
     */
    public ChannelException(String channelName, String errCode) {
        super("channel_" + errCode);
        addScene("channel", channelName);
    }
    
    public ChannelException(String channelName, Exception e) {
        super("channel", e);
        addScene("channel", channelName);
    }
    
}
