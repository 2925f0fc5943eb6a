/*
 * Exception carrying an error code in the inherited errCode field. Constructors given only a code
 * look the message text up in this class's Message instance, then delegate to the
 * code-plus-message forms.
 */
package com.dc.xml.binding;

import com.dc.exception.BaseException;
import com.dc.util.Message;

public class ConfigException extends BaseException {

	private static final Message msg = Message.getInstance(ConfigException.class);

	public ConfigException(String code) {
		this(code, msg.getMessage(code));
	}

	public ConfigException(String code, Throwable thr) {
		this(code, msg.getMessage(code), thr);
	}

	public ConfigException(String code, String message) {
		super(message);
		errCode = code;
	}

	public ConfigException(String code, String message, Throwable thr) {
		super(message, thr);
		errCode = code;
	}
}
