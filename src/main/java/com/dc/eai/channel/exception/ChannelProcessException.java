/*
 * Channel exception for expected failures raised at a named processing stage, such as after
 * receiving a request or before unpacking, packing, mapping or sending. The stage is appended to
 * special_ and then prefixed by the parent, so BEFORE_PACK yields channel_special_before_pack.
 */
package com.dc.eai.channel.exception;

import com.dc.eai.channel.ChannelException;

/**
 * 
 * <p>Title: 渠道处理过程预期异常</p>
 * <p>Description:预期异常</p>
 *
 */
public class ChannelProcessException extends ChannelException {
    
    /**
     * 收到请求之后
     */
    public static final String AFTER_RECV_REQUEST = "after_recv_request";
    /**
     * 拆包前
     */
    public static final String BEFORE_UNPACK = "before_unpack";
    /**
     * 发送请求之前
     */
    public static final String BEFORE_SEND_REQUEST = "before_send_request";
    /**
     * 转入映射前
     */
    public static final String BEFORE_MAP_IN = "before_map_in";
    /**
     * 打包前
     */
    public static final String BEFORE_PACK = "before_pack";
    /**
     * 发送响应之前
     */
    public static final String BEFORE_SEND_RESPONSE = "before_send_response";
    /**
     * 转出映射前
     */
    public static final String BEFORE_MAP_OUT = "before_map_out";
    /**
     * 组含错误的包前
     */
    public static final String BEFORE_PACK_ERROR = "before_pack_error";
    /**
     * 组含系统错误的包前
     */
    public static final String BEFORE_PACK_SYSTEM_ERROR = "before_pack_system_error";
    /**
     * @param errorStage
     * @param e
     */
    public ChannelProcessException(String errorStage, Exception e) {
        super("special_"+errorStage);
        // The triggering exception is kept as a scene entry under the exception key.
        this.addScene("exception",e);
    }

}
