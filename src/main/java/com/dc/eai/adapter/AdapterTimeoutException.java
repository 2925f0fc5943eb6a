/*
 * Wraps the cause under the fixed message "Adapter Timeout", keeping the original exception as its
 * cause.
 */
package com.dc.eai.adapter;

import com.dc.exception.SystemException;

/** 
 * 
 * 适配器超时异常
 *
 */
public class AdapterTimeoutException extends SystemException{

	/** 
	 * @param e 异常
	 */
	public AdapterTimeoutException(Exception e) {
		super("Adapter Timeout", e);
	}
	
}
