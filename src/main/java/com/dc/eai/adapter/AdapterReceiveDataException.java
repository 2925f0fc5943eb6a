/*
 * Wraps the cause under the fixed message "Adapter Receive Data Error"; HTTPAdapter throws it when
 * getting or reading the response fails.
 */
package com.dc.eai.adapter;

import com.dc.exception.SystemException;

/**
 * 
 * 适配器接收数据异常
 *
 */
public class AdapterReceiveDataException extends SystemException {
    
    /** 
	 * @param e 异常
	 */
	public AdapterReceiveDataException(Exception e) {
        super("Adapter Receive Data Error", e);
    }
}
