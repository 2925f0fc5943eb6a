/*
 * Carries an error code for the HTTP entry. The two-argument form also looks up message text for
 * that code through Message and stores the cause as scene data under the code.
 */
package com.dc.eai.entry.http;

import com.dc.exception.BaseException;
import com.dc.util.Message;

/**
 * 描 述 : Http异常实现
 * 程序名称 : HTTPException.java
 */
public class HTTPException extends BaseException {
    private static final Message MSG = Message.getInstance(HTTPException.class);

    public HTTPException(String errCode) {
        super(errCode);
    }

    public HTTPException(String errCode, Throwable e) {
        super(errCode, MSG.getMessage(errCode));
        addScene(errCode, e);
    }

}
