/*
 * Turns an internal error key into a short error code and message, and writes both into a
 * CompositeData as two string fields. addErrorCode first adds the errCode and errMsg fields, using
 * the names and lengths from ErrorConstants. It then fills them by matching the key against fixed
 * groups of keys. Each group sets one code with its message. There are groups for data errors, for
 * failed requests, for pending requests and for a sequencing error. Any key that matches no group
 * gets the unknown-status pair.
 */
package com.dc.eai.errorcode;

import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.data.FieldAttr;
import com.dc.eai.data.FieldType;

public class ErrorCodeProcessor {
  /**
   * Each code constant pairs with the *_MSG constant below it, and addErrorCode always sets a code
   * and its matching message together.
   */
  private static String DATA_ERROR = "F3002"; //数据包错误
  private static String TRAN_FAIL = "F3101"; //交易请求失败
  private static String TRAN_UNKNOWN_STATUS = "F3102"; //交易待查
  private static String UNKNOWN_STATUS = "F9003"; //未知状态
  private static String SEQUENTIAL_ERROR = "F3108"; //交易时序错误

  private static String DATA_ERROR_MSG = "数据包错误";
  private static String TRAN_FAIL_MSG = "交易请求失败";
  private static String TRAN_UNKNOWN_STATUS_MSG = "交易待查";
  private static String UNKNOWN_STATUS_MSG = "未知状态";
  private static String SEQUENTIAL_ERROR_MSG = "交易时序错误";

  public ErrorCodeProcessor() {
  }

  /**
   * errCode must not be null: every test calls errCode.equals, so a null key throws
   * NullPointerException after the two fields have already been added to data.
   */
  public static void addErrorCode(String errCode, String errMsg,
                                  CompositeData data) {

    // The code field is ERROR_CODE_LENGTH (5) long, which matches the five characters of each code
    // constant, such as F3002. The message field allows 128.
    Field errFld = new Field(new FieldAttr(FieldType.FIELD_STRING,
                                           ErrorConstants.ERROR_CODE_LENGTH));
    Field errMsgFld = new Field(new FieldAttr(FieldType.FIELD_STRING,
                                           ErrorConstants.ERROR_MSG_LENGTH));
    data.addField(ErrorConstants.ERROR_CODE, errFld);
    data.addField(ErrorConstants.ERROR_MSG, errMsgFld);

    // Matching is exact and case-sensitive. For example, "system.tran.data_convert_error" gives
    // DATA_ERROR, but the same text with different case falls through to the unknown-status
    // branch.
    if (errCode.equals("system.channel.illegal_request_data")
        || errCode.equals("system.channel.data_convert_error")
        || errCode.equals("system.tran.data_convert_error")) {
      errFld.setValue(DATA_ERROR);
      errMsgFld.setValue(DATA_ERROR_MSG);
    } else if (errCode.equals("system.dispatch_service_not_found")
               || errCode.equals("system.dispatch_channel_not_found")
               || errCode.equals("system.channel.identify_tran_error")
               || errCode.equals("system.channel.special_after_recv_request")
               || errCode.equals("system.channel.special_before_unpack")
               || errCode.equals("system.channel.special_before_send_request")
               || errCode.equals("system.channel.special_before_map_in")
               || errCode.equals("system.tran.get_service_name_error")
               || errCode.equals("system.tran.special_after_recv_request")
               || errCode.equals("system.tran.special_before_unpack")
               || errCode.equals("system.tran.special_before_send_request")
               || errCode.equals("system.tran.special_before_map_in")) {
      errFld.setValue(TRAN_FAIL);
      errMsgFld.setValue(TRAN_FAIL_MSG);
    } else if (errCode.equals("system.channel.special_before_pack")
               || errCode.equals("system.channel.special_before_send_response")
               || errCode.equals("system.channel.special_before_map_out")
               || errCode.equals("system.channel.special_before_pack_error")
               || errCode.equals("system.channel.special_before_pack_system_error")
               || errCode.equals("system.tran.special_before_pack")
               || errCode.equals("system.tran.special_before_send_response")
               || errCode.equals("system.tran.special_before_map_out")
               || errCode.equals("system.tran.special_before_pack_error")
               || errCode.equals("system.tran.special_before_pack_system_error")) {
      errFld.setValue(TRAN_UNKNOWN_STATUS);
      errMsgFld.setValue(TRAN_UNKNOWN_STATUS_MSG);
    } else {
      // The sequencing key is tested only after all three groups have failed to match, and it is
      // the only key that maps to SEQUENTIAL_ERROR.
      if (errCode.equals("system.service.sequential_error")) {
        errFld.setValue(SEQUENTIAL_ERROR);
        errMsgFld.setValue(SEQUENTIAL_ERROR_MSG);
      } else {

        // Any key not listed above, such as a misspelled one, ends here with UNKNOWN_STATUS.
        errFld.setValue(UNKNOWN_STATUS);
        errMsgFld.setValue(UNKNOWN_STATUS_MSG);
      }
    }

  }

}
