/*
 * Error raised by the security code. The one-argument form passes its text straight on, while the
 * two-argument form looks up a message for errCode and records the cause.
 */
package com.dc.eai.security;

import com.dc.exception.BaseException;
import com.dc.util.Message;

public class SecurityNormalException extends BaseException {
  private static final long serialVersionUID = 1L;

  private static Message msg = Message.getInstance(SecurityNormalException.class);

  public SecurityNormalException(String errCode) {
      super(errCode);
  }

  public SecurityNormalException(String errCode, Throwable e) {
      super(errCode, msg.getMessage(errCode));
      this.addScene(errCode, e);
  }
}
