/*
 * Channel exception for a request that fails protocol checks; it uses code
 * channel_illegal_request_data and keeps the raw request under scene key request.
 */
package com.dc.eai.channel.exception;

import com.dc.eai.channel.ChannelException;

/**
 * 
 * <p>Title: 非法请求报文</p>
 * <p>Description: 报文不能通过应用协议校验</p>
 *
 */
@SuppressWarnings("serial")
public class IllegalRequestDataException extends ChannelException {

    /**
     * @param data
     */
    public IllegalRequestDataException(Object data) {
        super("illegal_request_data");
        this.addScene("request",data);
    }

}
