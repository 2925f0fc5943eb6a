/*
 * Fills an outbound header CompositeData with defaults for any missing fields, then sets a message
 * code and text from the transaction status. Each default is a string field of fixed length,
 * filled with spaces to that length, except the status, which defaults to "1". Fields already
 * present are left untouched.
 */
package com.symetor.eai.pack.serialized;

import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.data.FieldAttr;
import com.dc.eai.data.FieldType;

public class Fill
{
  public static void fillFrontHeadOut(CompositeData data)
  {
    if (data.getField("OPM_MSG_TYPE") == null) {
      Field fld = new Field(new FieldAttr(FieldType.FIELD_STRING, 4));
      fld.setValue("    ");
      data.addField("OPM_MSG_TYPE", fld);
    }
    if (data.getField("INM_SVR_TYPE") == null) {
      Field fld = new Field(new FieldAttr(FieldType.FIELD_STRING, 4));
      fld.setValue("    ");
      data.addField("INM_SVR_TYPE", fld);
    }
    if (data.getField("INM_PROCESS_CODE") == null) {
      Field fld = new Field(new FieldAttr(FieldType.FIELD_STRING, 6));
      fld.setValue("      ");
      data.addField("INM_PROCESS_CODE", fld);
    }

    // Defaulting the status here means the getField call below always finds a field, so a header
    // with no status is reported as a possible failure.
    if (data.getField("OPM_TX_STATUS") == null) {
      Field fld = new Field(new FieldAttr(FieldType.FIELD_STRING, 1));
      fld.setValue("1");
      data.addField("OPM_TX_STATUS", fld);
    }

    if (data.getField("OPM_HOST_BUS_DT") == null) {
      Field fld = new Field(new FieldAttr(FieldType.FIELD_STRING, 8));
      fld.setValue("        ");
      data.addField("OPM_HOST_BUS_DT", fld);
    }
    if (data.getField("OPM_HOST_CPU_DT") == null) {
      Field fld = new Field(new FieldAttr(FieldType.FIELD_STRING, 8));
      fld.setValue("        ");
      data.addField("OPM_HOST_CPU_DT", fld);
    }
    if (data.getField("OPM_HOST_PROC_TIME") == null) {
      Field fld = new Field(new FieldAttr(FieldType.FIELD_STRING, 8));
      fld.setValue("        ");
      data.addField("OPM_HOST_PROC_TIME", fld);
    }
    if (data.getField("OPM_TX_LOG_NO") == null) {
      Field fld = new Field(new FieldAttr(FieldType.FIELD_STRING, 19));
      fld.setValue("                   ");
      data.addField("OPM_TX_LOG_NO", fld);
    }
    if (data.getField("OPM_FRT_BRANCH_ID") == null) {
      Field fld = new Field(new FieldAttr(FieldType.FIELD_STRING, 9));
      fld.setValue("         ");
      data.addField("OPM_FRT_BRANCH_ID", fld);
    }
    if (data.getField("OPM_FRT_CYCLE") == null) {
      Field fld = new Field(new FieldAttr(FieldType.FIELD_STRING, 8));
      fld.setValue("        ");
      data.addField("OPM_FRT_CYCLE", fld);
    }
    if (data.getField("OPM_FRT_LOG_NO") == null) {
      Field fld = new Field(new FieldAttr(FieldType.FIELD_STRING, 19));
      fld.setValue("                   ");
      data.addField("OPM_FRT_LOG_NO", fld);
    }

    // Only the exact value "0" counts as success; the default "1" or any other value takes the
    // else branch.
    if (data.getField("OPM_TX_STATUS").strValue().equals("0")) {
      Field fld = new Field(new FieldAttr(FieldType.FIELD_STRING, 40));
      // Unlike the defaults above, OPM_MSG_CODE and OPM_MSG_TXT are added whatever the header
      // already holds; the code "000000" goes in a 40-wide field and a success text in a 272-wide
      // one.
      fld.setValue("000000");
      data.addField("OPM_MSG_CODE", fld);

      fld = new Field(new FieldAttr(FieldType.FIELD_STRING, 272));
      fld.setValue("交易状态：交易成功！");
      data.addField("OPM_MSG_TXT", fld);
    } else {
      Field fld = new Field(new FieldAttr(FieldType.FIELD_STRING, 40));
      // Any status other than "0" yields code FR010 with a text saying the transaction may have
      // failed.
      fld.setValue("FR010");
      data.addField("OPM_MSG_CODE", fld);

      fld = new Field(new FieldAttr(FieldType.FIELD_STRING, 272));
      fld.setValue("交易状态：交易可能失败！");
      data.addField("OPM_MSG_TXT", fld);
    }
  }
}
