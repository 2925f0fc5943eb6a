package com.symetor.eai.adapter.file;

import com.dc.exception.BaseException;
import com.dc.util.Message;

/**
 * 文件处理异常。
 * 
 */
public class FILEException extends BaseException {
	/**
	 * Message lookups are keyed on this class, which is resolved once and cached in
	 * fileExceptionClass.
	 */
	private final static Message msg = Message.getInstance(
							FILEException.fileExceptionClass == null ? (FILEException.fileExceptionClass = classForName("com.symetor.eai.adapter.file.FILEException")) : FILEException.fileExceptionClass);

	static Class fileExceptionClass;

	/**
	 * 
	 * @param errCode
	 */
	public FILEException(String errCode) {
		super(errCode);
	}

	/**
	 * 
	 * @param errCode
	 * @param e
	 */
	public FILEException(String errCode, Throwable e) {
		// Unlike the one-argument constructor, this one looks up the message text for errCode and
		// records the cause as a scene.
		super(errCode, msg.getMessage(errCode));
		this.addScene(errCode, e);
	}

	static Class classForName(String className) {
		try {
			try {
				return Class.forName(className);
			} catch (ClassNotFoundException ex) {
				throw new NoClassDefFoundError().initCause(ex);
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	// Throws the given throwable without declaring checked exceptions.
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		// The cast is erased at run time, so any Throwable, checked or not, is thrown unchanged.
		throw (T) t;
	}
}
