/*
 * Channel exception for a failure to find the transaction handler. Both constructors give code
 * channel_identify_tran_error, and one also stores the cause under scene key exception.
 */
package com.dc.eai.channel.exception;

import com.dc.eai.channel.ChannelException;

/**
 * 
 * <p>Title: 识别交易异常</p>
 * <p>Description:获取交易处理对象</p>
 *
 */
@SuppressWarnings("serial")
public class IdentifyTranException extends ChannelException {

    /**
     * @param e
     */
    public IdentifyTranException(Exception e) {
        super("identify_tran_error");
        this.addScene("exception", e);
    }
    
    public IdentifyTranException(){
        super("identify_tran_error");
    }
}
