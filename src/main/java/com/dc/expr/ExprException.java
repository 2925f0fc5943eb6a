/*
 * An exception whose message text is looked up from its error code through a per-class Message
 * source.
 */
package com.dc.expr;

import com.dc.exception.BaseException;
import com.dc.util.Message;

public class ExprException extends BaseException 
{
  private static final Message msg = Message.getInstance(ExprException.class);
  public ExprException(String errCode) {
    super(errCode,msg.getMessage(errCode));
  }
}
