/*
 * Carries an error code for ordinary secure-TCP failures, optionally with a cause and the message
 * looked up for that code.
 */
package com.dc.eai.security.adapter;

import com.dc.exception.BaseException;
import com.dc.util.Message;

/**
 * 
 * 常规SECURITYTCP异常
 */
public class SecurityNormalTCPException extends BaseException
{
  private static final long serialVersionUID = 1L;

  private static Message msg = Message.getInstance(com.dc.eai.security.adapter.SecurityNormalTCPException.class);
  
  /**
   * 构造
   * @param errCode
   */
  public SecurityNormalTCPException(String errCode)
  {
    super(errCode);
  }

  /**
   * 构造
   * @param errCode
   * @param e
   */
  public SecurityNormalTCPException(String errCode,Throwable e)
  {
    // Resolves the message text for errCode from this class's Message instance and records the
    // cause under the same code.
    super(errCode,msg.getMessage(errCode));
    addScene(errCode,e);
  }
}
