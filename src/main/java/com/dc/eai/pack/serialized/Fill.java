/*
 * Completes the header of a reply returned by the front end. Each expected header field that is
 * absent is added as a fixed-width string field holding a default value. A message code and a
 * message text are then set from the transaction status, so the status fill has to run before that
 * check.
 */
package com.dc.eai.pack.serialized;

import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.data.FieldAttr;
import com.dc.eai.data.FieldType;

public class Fill {

	// 对前置返回的报文进行填充所缺少的域
	public static void fillFrontHeadOut(CompositeData head) {

		// 判断字段是否存在，如果不存在，则创建一个域，并添加到报文头节点中
		if (head.getField("OPM_MSG_TYPE") == null) {
			// Each blank default is exactly as many spaces as the declared width, so the value
			// fills the field (width 4 gets four spaces, width 19 gets nineteen).
			Field f1 = new Field(new FieldAttr(FieldType.FIELD_STRING, 4));
			f1.setValue("    ");
			head.addField("OPM_MSG_TYPE", f1);
		}
		
		// 外围系统类型
		if (head.getField("INM_SVR_TYPE") == null) {
			Field f1 = new Field(new FieldAttr(FieldType.FIELD_STRING, 4));
			f1.setValue("    ");
			head.addField("INM_SVR_TYPE", f1);
		}
		
		// 交易码类型
		if (head.getField("INM_PROCESS_CODE") == null) {
			Field f1 = new Field(new FieldAttr(FieldType.FIELD_STRING, 6));
			f1.setValue("      ");
			head.addField("INM_PROCESS_CODE", f1);
		}
		
		// 交易状态："0" 为成功，其他为失败，缺省为 "1"
		if (head.getField("OPM_TX_STATUS") == null) {
			Field f1 = new Field(new FieldAttr(FieldType.FIELD_STRING, 1));
			// Unlike the other defaults this one is not blank: a missing status becomes "1", which
			// the check below treats as not successful.
			f1.setValue("1");
			head.addField("OPM_TX_STATUS", f1);
		}
		
		// 主机业务日期
		if (head.getField("OPM_HOST_BUS_DT") == null) {
			Field f1 = new Field(new FieldAttr(FieldType.FIELD_STRING, 8));
			f1.setValue("        ");
			head.addField("OPM_HOST_BUS_DT", f1);
		}
		
		// 主机系统日期
		if (head.getField("OPM_HOST_CPU_DT") == null) {
			Field f1 = new Field(new FieldAttr(FieldType.FIELD_STRING, 8));
			f1.setValue("        ");
			head.addField("OPM_HOST_CPU_DT", f1);
		}
		// 主机处理时间
		if (head.getField("OPM_HOST_PROC_TIME") == null) {
			Field f1 = new Field(new FieldAttr(FieldType.FIELD_STRING, 8));
			f1.setValue("        ");
			head.addField("OPM_HOST_PROC_TIME", f1);
		}
		// 主机交易流水号
		if (head.getField("OPM_TX_LOG_NO") == null) {
			Field f1 = new Field(new FieldAttr(FieldType.FIELD_STRING, 19));
			f1.setValue("                   ");
			head.addField("OPM_TX_LOG_NO", f1);
		}
		// 前置机构号
		if (head.getField("OPM_FRT_BRANCH_ID") == null) {
			Field f1 = new Field(new FieldAttr(FieldType.FIELD_STRING, 9));
			f1.setValue("         ");
			head.addField("OPM_FRT_BRANCH_ID", f1);
		}
		// 前置清算周期
		if (head.getField("OPM_FRT_CYCLE") == null) {
			Field f1 = new Field(new FieldAttr(FieldType.FIELD_STRING, 8));
			f1.setValue("        ");
			head.addField("OPM_FRT_CYCLE", f1);
		}
		// 前置日志单号
		if (head.getField("OPM_FRT_LOG_NO") == null) {
			Field f1 = new Field(new FieldAttr(FieldType.FIELD_STRING, 19));
			f1.setValue("                   ");
			head.addField("OPM_FRT_LOG_NO", f1);
		}

		// 信息反馈
		if (head.getField("OPM_TX_STATUS").strValue().equals("0")) {

			// Only the exact status "0" gets code "000000" and the success text; the status field
			// cannot be null here because the block above adds it when missing.
			Field f2 = new Field(new FieldAttr(FieldType.FIELD_STRING, 40));
			f2.setValue("000000");
			head.addField("OPM_MSG_CODE", f2);

			Field f3 = new Field(new FieldAttr(FieldType.FIELD_STRING, 272));
			f3.setValue("交易状态：交易成功！");
			head.addField("OPM_MSG_TXT", f3);

		} else {
			// Any other status takes this branch, including the filled default "1"; the match is
			// exact, so a padded value such as "0 " also counts as failure.
			Field f2 = new Field(new FieldAttr(FieldType.FIELD_STRING, 40));
			f2.setValue("FR010");
			head.addField("OPM_MSG_CODE", f2);

			Field f3 = new Field(new FieldAttr(FieldType.FIELD_STRING, 272));
			f3.setValue("交易状态：交易可能失败！");
			head.addField("OPM_MSG_TXT", f3);
		}	}
}
