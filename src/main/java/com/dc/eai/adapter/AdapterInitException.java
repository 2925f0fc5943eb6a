/*
 * Wraps the cause under the fixed message "Adapter Init Error"; adapters throw it for bad
 * configuration or container failures.
 */
package com.dc.eai.adapter;

import com.dc.exception.SystemException;

/**
 * 
 * 适配器初始化异常
 *
 */
public class AdapterInitException extends SystemException {
    
    /**
	 * @param e 异常
	 */ 
	public AdapterInitException(Exception e) {
        super("Adapter Init Error", e);
    }
}
