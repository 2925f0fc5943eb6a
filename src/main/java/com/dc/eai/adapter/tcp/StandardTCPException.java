/*
 * Exception for the TCP adapter: either a plain message, or a scene key whose text is looked up
 * through this class's Message instance and which is passed with its cause to addScene.
 */
package com.dc.eai.adapter.tcp;

import com.dc.exception.BaseException;
import com.dc.util.Message;

public class StandardTCPException extends BaseException {

    private static final Message msg = Message.getInstance(StandardTCPException.class);

    public StandardTCPException(String message) {
        super(message);
    }

    public StandardTCPException(String scene, Throwable cause) {
        super(scene, msg.getMessage(scene));
        addScene(scene, cause);
    }
}
