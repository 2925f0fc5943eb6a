/*
 * Wraps dispatch failures as system exceptions and records the dispatcher's name under the
 * "dispatcher" scene key.
 */
package com.dc.eai.dispatch;

import com.dc.exception.SystemException;

/**
 * 功能：分派的异常
 */
public class DispatchException extends SystemException{
	public DispatchException( String dispatcher, String err_code ){
		// Prefixes the code, so err_code "timeout" becomes "dispatch_timeout".
		super("dispatch_" + err_code );
		addScene("dispatcher",dispatcher);
	}
	
	public DispatchException( String dispatcher, Exception e ){
		super("dispatch_error",e);
		addScene("dispatcher",dispatcher);
	}
}
