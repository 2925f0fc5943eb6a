/*
 * Signals a ServiceEntry special-processing failure keyed by an error code; the two-argument form
 * looks up the message text for that code and attaches the cause as a scene.
 */
package com.dc.eai.entry;

import com.dc.exception.BaseException;
import com.dc.util.Message;

/**
 * 
 * 类作用：ServiceEntry的特殊处理异常
 * 
 */
public class ServiceEntrySpecialProcessException extends BaseException {
    /**
     * @param errCode
     */
    public ServiceEntrySpecialProcessException(String errCode) {
        super(errCode);
    }

    /**
     * @param errCode
     * @param e
     */
    public ServiceEntrySpecialProcessException(String errCode, Throwable e) {
        super(errCode, MSG.getMessage(errCode));
        addScene(errCode, e);
    }

    /**
     * 异常信息
     */
    private static final Message MSG = Message.getInstance(ServiceEntrySpecialProcessException.class);
}
