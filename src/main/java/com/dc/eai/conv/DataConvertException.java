/*
 * An exception for data conversion failures. Its text comes from the Message bundle for this
 * class, keyed by the error code.
 */
package com.dc.eai.conv;

import com.dc.exception.BaseException;
import com.dc.util.Message;

public class DataConvertException extends BaseException {
  private static final Message msg = Message.getInstance(
   DataConvertException.class);

    public DataConvertException(String errCode) {
        super(errCode, msg.getMessage(errCode));
    }

}
