/*
 * Defines an unchecked error for failures caused by user actions or outside changes. Each of its
 * four constructors passes the error code, optional message and optional cause straight to
 * BaseException, which looks up the message from the code when none is given.
 */
package com.dc.exception;

/**
 * <p>用于运行时应用错误</p>
 * <p>所谓运行时应用错误,是在某企业应用中,由于用户的某些操作或外界的一些变化所产生的应用运行状态</p>
 * @see SystemException
 */
public class ApplicationRuntimeException extends BaseException {

  public ApplicationRuntimeException(String errCode){
    super(errCode);
  }

  public ApplicationRuntimeException(String errCode, Throwable e){
    super(errCode, e);
  }

  public ApplicationRuntimeException(String errCode,String message){
    super(errCode, message);
  }

  public ApplicationRuntimeException(String errCode, String message, Throwable e){
    super(errCode, message, e);
  }

}
