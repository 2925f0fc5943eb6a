/*
 * Reverse-processing exception whose message text is looked up by key from this class's Message
 * instance, and which records sId as a scene entry under the platform trace-number label.
 */
package com.dc.eai.service.reverse.exception;

import com.dc.exception.BaseException;
import com.dc.util.Message;

public class ReverseException extends BaseException {

	public ReverseException(String key,String sId) {
		super(key,Message.getInstance(ReverseException.class).getMessage(key));
		this.addScene("平台跟踪号", sId) ;
	}
	
	public ReverseException(String key,String sId,Exception e) {
		super(key,Message.getInstance(ReverseException.class).getMessage(key),e);
		this.addScene("平台跟踪号", sId) ;
	}

}
