/*
 * Raised when reflection fails; ObjectDataTran.beforePack uses the message-only form, while the
 * other form stores the cause as a scene entry.
 */
package com.dc.eai.channel.object.exception;

import com.dc.eai.channel.TranException;

/**
 * 交易反射异常
 */

public class TranReflectException extends TranException
{
    public TranReflectException(String errCode)
    {
        super(errCode);
    }

    public TranReflectException(String errCode, Exception e)
    {
        super(errCode);
        addScene("refelect occur exception", e);
    }
}
