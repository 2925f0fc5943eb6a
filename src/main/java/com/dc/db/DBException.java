/*
 * Wraps database errors as BaseException codes prefixed "database."; the one-argument form looks
 * up its text through this class's Message instance.
 */
package com.dc.db;

import com.dc.exception.BaseException;
import com.dc.util.Message;

/**
 *
 * <p>处理异常</p>
 */

public class DBException extends BaseException {
  private static final Message msg = Message.getInstance(DBException.class);
  public DBException(String errCode) {
    super("database." + errCode, msg.getMessage(errCode));
  }
  public DBException(String errCode, Throwable e) {
    super("database." + errCode, e);
  }


}
