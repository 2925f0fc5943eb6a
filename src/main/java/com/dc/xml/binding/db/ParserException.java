/*
 * Exception carrying an error code; the constructors without message text look it up for the code
 * from the Message instance named after this package plus .message.
 */
package com.dc.xml.binding.db;

import com.dc.exception.BaseException;
import com.dc.util.Message;

public class ParserException extends BaseException
{
    private static final Message msg
        = Message.getInstance(ParserException.class.getPackage().getName() + ".message");

    public ParserException(String errCode)
    {
        this(errCode , msg.getMessage(errCode));
    }

    public ParserException(String errCode, Throwable e)
    {
        this(errCode, msg.getMessage(errCode), e);
    }

    public ParserException(String errCode, String message)
    {
        super(message);
        this.errCode = errCode;
    }

    public ParserException(String errCode, String message, Throwable e)
    {
        super(message, e);
        this.errCode = errCode;
    }
}
