/*
 * Wraps the cause under the fixed message "Adapter Close Error"; HTTPAdapter throws it when
 * disconnecting fails.
 */
package com.dc.eai.adapter;

import com.dc.exception.SystemException;

/**
 * 
 * 适配器关闭异常
 *
 */
public class AdapterCloseException extends SystemException {
    
    /** 
	 * @param e 异常
	 */
	public AdapterCloseException(Exception e) {
        super("Adapter Close Error",e);
    }
}
