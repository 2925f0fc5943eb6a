/*
 * Holds the shared field names and lengths for the error code and message fields that
 * ErrorCodeProcessor adds.
 */
package com.dc.eai.errorcode;

public class ErrorConstants {
  public static String ERROR_CODE="errCode";
  public static String ERROR_MSG="errMsg";
  public static int ERROR_CODE_LENGTH=5;
  public static int ERROR_MSG_LENGTH=128;
}
