/*
 * Defines the platform exception, which carries an error code and whose callers attach scene
 * details such as a URN or name. The constructors that take only a code look up their message text
 * for that code in a Message bundle bound to this class.
 */
package com.dc.eai.platform;

import com.dc.exception.BaseException;
import com.dc.util.Message;

/**
 * 平台异常类，在异常中可以描述异常发生时的场景
 */
public class ServerException extends BaseException {
    /**
     * The bundle is keyed by this class and its full name, so each error code needs an entry there
     * to get readable text.
     */
    private static final Message msg = Message.getInstance(ServerException.class,ServerException.class.getName());

    public ServerException(String errCode) {
        this(errCode, msg.getMessage(errCode));
    }

    public ServerException(String errCode, Throwable t) {
        this(errCode, msg.getMessage(errCode), t);
    }

    public ServerException(String errCode, String message) {
        super(message);
        // The code is set after the superclass constructor, so it is readable whenever the
        // exception is caught.
        this.errCode = errCode;
    }

    public ServerException(String errCode, String message, Throwable t) {
        super(message, t);
        this.errCode = errCode;
    }
}
