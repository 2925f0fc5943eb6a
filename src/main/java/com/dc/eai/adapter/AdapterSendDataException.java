/*
 * Wraps the cause under the fixed message "Adapter Send Data Error"; HTTPAdapter throws it when
 * writing the request body fails.
 */
package com.dc.eai.adapter;

import com.dc.exception.SystemException;

/**
 * 
 * 适配器发送数据异常
 *
 */
public class AdapterSendDataException extends SystemException {
    
    /**
	 * @param e 异常
	 */
	public AdapterSendDataException(Exception e) {
        super("Adapter Send Data Error", e);
    }
}
