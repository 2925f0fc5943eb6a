/*
 * Error type thrown by the secure-TCP code, carrying an error code and, optionally, a cause with
 * its looked-up message.
 */
package com.dc.eai.security.adapter;

import com.dc.exception.BaseException;
import com.dc.util.Message;

/**
 * 
 * 安全TCP异常
 */
public class SecurityTCPException extends BaseException
{

  private static final long serialVersionUID = 1L;

  private static Message msg = Message.getInstance(com.dc.eai.security.adapter.SecurityTCPException.class);
  
  
  
  
  public SecurityTCPException(String errCode)
  {
    super(errCode);
  }





  /**
   * Unlike the one-argument form, this attaches the message text for errCode and records the cause
   * through addScene.
   */
  public SecurityTCPException(String errCode,Throwable e)
  {
    super(errCode,msg.getMessage(errCode));
    addScene(errCode,e);
  }



}
