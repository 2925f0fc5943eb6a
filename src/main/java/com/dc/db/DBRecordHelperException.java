package com.dc.db;

import com.dc.exception.BaseException;
import com.dc.util.Message;

/**
 * <p>DBRecordHelper抛出的异常</p>
 * <p>错误内容按错误代码从DBRecordHelper对应的Message中取得</p>
 */
public class DBRecordHelperException extends BaseException {
    /**
     * Message texts are looked up under DBRecordHelper, not under this exception class.
     */
    private final static Message msg = Message.getInstance(DBRecordHelper.class);
	/**
	 * @param errCode 包含错误内容的错误代码
	 */
	public DBRecordHelperException(String errCode) {
		// The message text is taken from the error code at construction time.
		super(errCode, msg.getMessage(errCode));
	}
	/**
	 * @param ex 内嵌异常
	 * @param errCode 包含错误内容的错误代码
	 */
	public DBRecordHelperException(String errCode, Throwable ex) {
		// This constructor keeps the cause and passes no looked-up message text.
		super(errCode, ex);
	}
}
