/*
 * Exception thrown by TCPSocket when connect, close, send or receive fails; a scene key selects
 * the message text through this class's Message instance.
 */
package com.dc.eai.adapter.tcp;

import com.dc.exception.BaseException;
import com.dc.util.Message;

public class TCPException extends BaseException {

    private static final Message msg = Message.getInstance(TCPException.class);

    public TCPException(String message) {
        super(message);
    }

    public TCPException(String scene, Throwable cause) {
        super(scene, msg.getMessage(scene));
        addScene(scene, cause);
    }
}
