/*
 * Transaction exception for a failed service-name lookup, with code tran.get_service_name_error
 * and the method name under scene key tran.
 */
package com.dc.eai.channel.exception;

import com.dc.eai.channel.TranException;

/**
 * 
 * <p>Title:获得服务名异常</p>
 * <p>Description:获得服务名异常</p>
 *
 */
@SuppressWarnings("serial")
public class GetServiceNameException extends TranException {

    /**
     * @param methodName
     */
    public GetServiceNameException(String methodName) {
        super("get_service_name_error");
        this.addScene("tran", methodName);
    }
    

}
