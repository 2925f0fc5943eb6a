/*
 * An exception for configuration errors. The one-argument constructor takes the message text for
 * the error code from the class-level Message instance.
 */
package com.dc.eai.conv;

import com.dc.exception.BaseException;
import com.dc.util.Message;

public class ConfigException extends BaseException{
    private static final Message msg = Message.getInstance(PacketException.class);

    /**
     * Delegates to the two-argument constructor, so both paths reach BaseException the same way.
     */
    public ConfigException(String errCode) {
        this(errCode, msg.getMessage(errCode));
    }

    public ConfigException(String errCode, String msg) {
        super(errCode, msg);
    }
}
