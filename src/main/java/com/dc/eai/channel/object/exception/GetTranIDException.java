/*
 * Channel exception for a failed transaction-ID lookup; the two-argument form records the cause as
 * the scene entry "getTranIDException".
 */
package com.dc.eai.channel.object.exception;

import com.dc.eai.channel.ChannelException;

public class GetTranIDException extends ChannelException
{

    public GetTranIDException(String errCode)
    {
        super(errCode);
    }

    public GetTranIDException(String errCode, Exception e)
    {
        super(errCode);
        addScene("getTranIDException", e);
    }
}
