/*
 * Error type for the cipher classes, keyed by codes such as CRY00001. The constructors that take
 * only a code look up the message text in a Message catalog shared by this class.
 */
package com.symetor.eai.security;

import com.dc.exception.BaseException;
import com.dc.util.Message;

public class CipherException extends BaseException 
{
  private static Message msg = Message.getInstance(
      CipherException.class);

  public CipherException(String errCode) {
    this(errCode, msg.getMessage(errCode));
  }

  public CipherException(String errCode, String message) {
    super(errCode, message);
  }

  public CipherException(String errCode, String message, Throwable e) {
    super(errCode, message, e);
  }

  public CipherException(String errCode, Throwable e) {
    this(errCode, msg.getMessage(errCode), e);
  }
}
