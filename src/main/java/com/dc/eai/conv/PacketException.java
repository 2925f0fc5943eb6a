/*
 * An exception for packet errors. The one-argument form takes the message text for the error code
 * from this class's Message instance.
 */
package com.dc.eai.conv;

import com.dc.exception.BaseException;
import com.dc.util.Message;

public class PacketException extends BaseException {
    private static final Message msg = Message.getInstance(PacketException.class);

    /**
     * Delegates to the two-argument constructor with the looked-up text.
     */
    public PacketException(String errCode) {
        this(errCode, msg.getMessage(errCode));
    }

    public PacketException(String errCode, String msg) {
        super(errCode, msg);
    }

}
