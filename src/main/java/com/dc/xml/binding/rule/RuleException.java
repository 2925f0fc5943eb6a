package com.dc.xml.binding.rule;

import com.dc.exception.BaseException;
import com.dc.util.Message;

/**
 * Error raised while a rule runs.
 */
public class RuleException extends BaseException {

  private static final Message msg = Message.getInstance(RuleException.class);

  /**
   * The message is looked up by errCode.
   * @param errCode String
   */
  public RuleException(String errCode) {
    this(errCode, msg.getMessage(errCode));
  }

  /**
   * The message is looked up by errCode.
   * @param errCode String
   * @param t Throwable
   */
  public RuleException(String errCode, Throwable t) {
    this(errCode, msg.getMessage(errCode), t);
  }

  public RuleException(String errCode, String message) {
    super(message);
    this.errCode = errCode;
  }

  public RuleException(String errCode, String message, Throwable t) {
    super(message, t);
    this.errCode = errCode;
  }
}
