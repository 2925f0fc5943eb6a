/*
 * Wraps the cause under the fixed message "Adapter Connect Error"; adapters throw it when reaching
 * or using a connection fails.
 */
package com.dc.eai.adapter;

import com.dc.exception.SystemException;

/**
 * 
 * 适配器连接异常
 *
 */
public class AdapterConnectException extends SystemException {
    /**
	 * @param e 异常
	 */
	public AdapterConnectException(Exception e) {
        super("Adapter Connect Error", e);    
    }
    
}
