/*
 * Transaction exception for an unparsable key field; the parent turns code amt into tran.amt.
 */
package com.dc.eai.channel.exception;

import com.dc.eai.channel.TranException;

/**
 * 
 * <p>Title: 关键字段无法解析异常</p>
 *
 */
@SuppressWarnings("serial")
public class FailFieldException extends TranException{

    /**
     * 
     * @param errCode
     */
    public FailFieldException(String errCode){
        super(errCode);
    }
}
