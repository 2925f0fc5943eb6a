/*
 * Fills in the fixed header of an outgoing message held in a CompositeData, changing the caller's
 * object rather than returning a copy. fillInHead is the entry point: it logs the data, adds the
 * system-header defaults, adds the core-header defaults, rebuilds the optional field map, and logs
 * the result. Each default step follows one pattern per field: look the name up with getField, and
 * only when it is null build a Field with a fixed type and length and add it. The optional-map
 * step instead builds a bit mask from the optional entries the message already holds.
 */
package com.symetor.eai.pack;

import com.dc.eai.data.Array;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.data.FieldAttr;
import com.dc.eai.data.FieldType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Adds default header fields to the given CompositeData in place. A field that is already present
 * is never overwritten, so any value the caller set takes precedence over these defaults; the one
 * exception is the optional field map, which always gets the presence bits computed from the message.
 */
public class FillHead {
	/**
	 * Shared class-level logger; it is used only for debug output, and only when debug is enabled.
	 */
	private static Log log = LogFactory.getLog(FillHead.class);

	/**
	 * Runs the three header steps in a fixed order on the same object. The first two steps only
	 * add missing names, so a second call leaves the defaults unchanged, while the optional map is
	 * recomputed each time from the current content.
	 */
	public static void fillInHead(CompositeData aInputData) {
		// The guard avoids turning the whole message into a string when debug logging is off.
		if (log.isDebugEnabled())
			log.debug("添头前数据：" + aInputData);
		// 处理系统头
		fillInSystemHead(aInputData);

		// 处理核心头
		fillInCcbsHead(aInputData);

		// 处理可选域
		fillInOptionHead(aInputData);

		if (log.isDebugEnabled())
			log.debug("添头后数据：" + aInputData);
	}

	/**
	 * Adds the system header defaults. A field that already exists under the name is kept whatever
	 * its type or value, so a caller can pre-set any of them.
	 */
	private static void fillInSystemHead(CompositeData aInputData) {
		// 处理系统头
		// 交易码
		if (aInputData.getField("INM_SYS_TX_CODE") == null) {
			// Each default value is written to match its declared length; here the code is four
			// characters wide.
			Field sysTxCode = new Field(new FieldAttr(FieldType.FIELD_STRING, 4));
			sysTxCode.setValue("TCCB");
			aInputData.addField("INM_SYS_TX_CODE", sysTxCode);
		}

		// 远程EBCDIC/ASCII码标志
		if (aInputData.getField("FILLER") == null) {
			// A single space is the default for one-character flags and blank areas throughout
			// this class.
			Field filler = new Field(new FieldAttr(FieldType.FIELD_STRING, 1));
			filler.setValue(" ");
			aInputData.addField("FILLER", filler);
		}

		// 业务码
		if (aInputData.getField("INM_BUS_OP_CODE") == null) {
			Field busOpCode = new Field(new FieldAttr(FieldType.FIELD_STRING, 4));
			busOpCode.setValue("3528");
			aInputData.addField("INM_BUS_OP_CODE", busOpCode);
		}

		// 长度域
		if (aInputData.getField("INM_LL") == null) {
			// The length field is a two-byte short with a default of 0; nothing in this class
			// computes the real length.
			Field ll = new Field(new FieldAttr(FieldType.FIELD_SHORT, 2));
			ll.setValue(0);
			aInputData.addField("INM_LL", ll);
		}
	}

	/**
	 * Adds the core header defaults, using the same add-if-missing rule as the system header.
	 */
	private static void fillInCcbsHead(CompositeData aInputData) {
		// 处理核心头
		// 直接行
		if (aInputData.getField("INM_BRANCH_ID") == null) {
			// The branch default has exactly nine characters, matching its declared length of 9.
			Field branchId = new Field(new FieldAttr(FieldType.FIELD_STRING, 9));
			branchId.setValue("320617158");
			aInputData.addField("INM_BRANCH_ID", branchId);
		}

		// 终端类型
		if (aInputData.getField("INM_TERM_TYP") == null) {
			Field termTyp = new Field(new FieldAttr(FieldType.FIELD_STRING, 1));
			termTyp.setValue("A");
			aInputData.addField("INM_TERM_TYP", termTyp);
		}

		// 联网标识
		if (aInputData.getField("INM_LAN_ID") == null) {
			Field lanId = new Field(new FieldAttr(FieldType.FIELD_STRING, 2));
			lanId.setValue("01");
			aInputData.addField("INM_LAN_ID", lanId);
		}

		// BEA与COO之间流水号
		if (aInputData.getField("INM_TERM_SRL_HOST") == null) {
			// Unlike its neighbours, this serial number is stored as a double field of length 3
			// with the value 4.0.
			Field termSrlHost = new Field(new FieldAttr(FieldType.FIELD_DOUBLE, 3));
			termSrlHost.setValue(4.0);
			aInputData.addField("INM_TERM_SRL_HOST", termSrlHost);
		}

		// 服务器类型
		if (aInputData.getField("INM_SVR_TYPE") == null) {
			Field svrType = new Field(new FieldAttr(FieldType.FIELD_STRING, 3));
			svrType.setValue("CI0");
			aInputData.addField("INM_SVR_TYPE", svrType);
		}

		// COO－业务域代码
		if (aInputData.getField("INM_BUS_CODE") == null) {
			Field busCode = new Field(new FieldAttr(FieldType.FIELD_STRING, 3));
			busCode.setValue("CI0");
			aInputData.addField("INM_BUS_CODE", busCode);
		}

		// COO－交易代码
		if (aInputData.getField("INM_APP_TX_CODE") == null) {
			Field appTxCode = new Field(new FieldAttr(FieldType.FIELD_STRING, 4));
			appTxCode.setValue("3525");
			aInputData.addField("INM_APP_TX_CODE", appTxCode);
		}

		// COO－子交易代码
		if (aInputData.getField("INM_SUB_TX_CODE") == null) {
			Field subTxCode = new Field(new FieldAttr(FieldType.FIELD_STRING, 2));
			subTxCode.setValue("02");
			aInputData.addField("INM_SUB_TX_CODE", subTxCode);
		}

		// 交易类型
		if (aInputData.getField("INM_TX_TYP") == null) {
			Field txTyp = new Field(new FieldAttr(FieldType.FIELD_STRING, 1));
			txTyp.setValue("0");
			aInputData.addField("INM_TX_TYP", txTyp);
		}

		// 交易方式
		if (aInputData.getField("INM_TX_MODE") == null) {
			Field txMode = new Field(new FieldAttr(FieldType.FIELD_STRING, 1));
			txMode.setValue("0");
			aInputData.addField("INM_TX_MODE", txMode);
		}

		// 柜员号
		if (aInputData.getField("INM_TELLER_ID") == null) {
			// The teller default is twelve characters long, filling its declared length of 12.
			Field tellerId = new Field(new FieldAttr(FieldType.FIELD_STRING, 12));
			tellerId.setValue("320617158352");
			aInputData.addField("INM_TELLER_ID", tellerId);
		}

		// 报文状态码
		if (aInputData.getField("INM_MSG_STATUS") == null) {
			// The status and business-control defaults are int fields written as hex literals:
			// 0x8000 is 32768 and 0x000e is 14.
			Field msgStatus = new Field(new FieldAttr(FieldType.FIELD_INT, 4));
			msgStatus.setValue(0x8000);
			aInputData.addField("INM_MSG_STATUS", msgStatus);
		}

		// 业务控制信息
		if (aInputData.getField("INM_BUSINESS_CTL") == null) {
			Field businessCtl = new Field(new FieldAttr(FieldType.FIELD_INT, 2));
			businessCtl.setValue(0x000e);
			aInputData.addField("INM_BUSINESS_CTL", businessCtl);
		}

		// 磁头偏移量
		if (aInputData.getField("INM_MAC_OFFSET") == null) {
			// The MAC offset and length both default to 0, and the MAC and key-sync values each
			// default to four spaces.
			Field macOffset = new Field(new FieldAttr(FieldType.FIELD_SHORT, 2));
			macOffset.setValue(0);
			aInputData.addField("INM_MAC_OFFSET", macOffset);
		}

		// 磁头长度域
		if (aInputData.getField("INM_MAC_LL") == null) {
			Field macLL = new Field(new FieldAttr(FieldType.FIELD_SHORT, 2));
			macLL.setValue(0);
			aInputData.addField("INM_MAC_LL", macLL);
		}

		// MAC值
		if (aInputData.getField("INM_MAC_VALUE") == null) {
			Field macValue = new Field(new FieldAttr(FieldType.FIELD_STRING, 4));
			macValue.setValue("    ");
			aInputData.addField("INM_MAC_VALUE", macValue);
		}

		// 密钥同步值
		if (aInputData.getField("INM_KEY_SYNC_VALUE") == null) {
			Field keySyncValue = new Field(new FieldAttr(FieldType.FIELD_STRING, 4));
			keySyncValue.setValue("    ");
			aInputData.addField("INM_KEY_SYNC_VALUE", keySyncValue);
		}

		// 保留区1
		if (aInputData.getField("INM_RESERVE_AREA1") == null) {
			// Reserved areas are filled with as many spaces as their declared length: nine here
			// and eight for the second area.
			Field reserveArea1 = new Field(new FieldAttr(FieldType.FIELD_STRING, 9));
			reserveArea1.setValue("         ");
			aInputData.addField("INM_RESERVE_AREA1", reserveArea1);
		}

		// 费用模式
		if (aInputData.getField("INM_FEE_MOD") == null) {
			Field feeMod = new Field(new FieldAttr(FieldType.FIELD_STRING, 1));
			feeMod.setValue(" ");
			aInputData.addField("INM_FEE_MOD", feeMod);
		}

		// 字符集转换标志
		if (aInputData.getField("INT_EBCDIC_CV_FLG") == null) {
			// These two names start with INT_ rather than INM_. Lookups match the exact string, so
			// a caller must use the same spelling to override them.
			Field eBCDICCvFlg = new Field(new FieldAttr(FieldType.FIELD_STRING, 1));
			eBCDICCvFlg.setValue(" ");
			aInputData.addField("INT_EBCDIC_CV_FLG", eBCDICCvFlg);
		}

		// TUX级前置机标识
		if (aInputData.getField("INT_LVL_FE_ID") == null) {
			Field lvlFeId = new Field(new FieldAttr(FieldType.FIELD_STRING, 1));
			lvlFeId.setValue("1");
			aInputData.addField("INT_LVL_FE_ID", lvlFeId);
		}

		// 保留区2
		if (aInputData.getField("INM_RESERVE_AREA2") == null) {
			Field reserveArea2 = new Field(new FieldAttr(FieldType.FIELD_STRING, 8));
			reserveArea2.setValue("        ");
			aInputData.addField("INM_RESERVE_AREA2", reserveArea2);
		}
	}

	/**
	 * Builds the 16-bit optional field map from the optional entries that are present, then stores
	 * it. Because it is public, it can also be called on its own to refresh the map after optional
	 * entries change.
	 */
	public static void fillInOptionHead(CompositeData aInputData) {
		// Starts with no bits set, so if none of the checked entries exists the stored map is 0.
		// The lowest bit, 0x0001, is never set here.
		int optionField = 0x0000;

		// 个人标识码
		if (aInputData.getObject("INM_DVV_VALUE") != null) {
			// Each present entry ORs in its own bit, so the order of the checks does not matter.
			// For example, with only INM_PSN and group1 present the map becomes 0x0020 | 0x2000 =
			// 0x2020.
			optionField = optionField | 0x0002;
		}
		// 授权信息
		if (aInputData.getObject("group3") != null) {
			// group3 must hold an Array; any other object makes this cast throw
			// ClassCastException.
			Array group3 = (Array) aInputData.getObject("group3");
			// The presence of group3 alone is not enough: its bit is set only when the first
			// element is non-null.
			if (group3.getStruct(0) != null) {
				optionField = optionField | 0x0004;
			}
		}

		// 验估密码明文
		if (aInputData.getObject("INM_A_PIN") != null) {
			optionField = optionField | 0x0008;
		}

		// 更新接口
		if (aInputData.getObject("INM_UPD_INT") != null) {
			optionField = optionField | 0x0010;
		}

		// 柜员工号
		if (aInputData.getObject("INM_PSN") != null) {
			optionField = optionField | 0x0020;
		}

		// 操作员流水号
		if (aInputData.getObject("INM_BATCH_NO") != null) {
			optionField = optionField | 0x0040;
		}

		// 作业标识
		if (aInputData.getObject("INM_JOB_ID") != null) {
			optionField = optionField | 0x0080;
		}

		// 时戳
		if (aInputData.getObject("INM_TIMESTAMP") != null) {
			optionField = optionField | 0x0100;
		}

		// 翻页标识
		if (aInputData.getObject("INM_PAGE_UP_DOWN") != null) {
			optionField = optionField | 0x0200;
		}

		// 脱机交易日志号
		if (aInputData.getObject("INM_OFFLINE_TX_LOG_NO") != null) {
			optionField = optionField | 0x0400;
		}
		
		// 原流水查询域
		if (aInputData.getObject("INM_VERIFY_TELLER") != null) {
			optionField = optionField | 0x0800;
		}
		
		// 交易控制域2
		if (aInputData.getObject("group2") != null) {
			// group2 and group1 count as soon as they are present, and their contents are not
			// checked.
			optionField = optionField | 0x1000;
		}

		// 交易控制域1
		if (aInputData.getObject("group1") != null) {
			optionField = optionField | 0x2000;
		}

		// 主管维护交易双授权标识
		if (aInputData.getObject("INM_SPV_B") != null) {
			optionField = optionField | 0x4000;
		}

		// 主管维护交易双授权标识
		if (aInputData.getObject("INM_SPV_A") != null) {
			// INM_SPV_A takes the top bit, 0x8000; with every checked entry present the map is
			// 0xFFFE.
			optionField = optionField | 0x8000;
		}

		// A missing map is created as an int field of length 4.
		if (aInputData.getField("INM_OPTIONAL_FIELD_MAP") == null) {
			Field optionalFieldMap = new Field(new FieldAttr(FieldType.FIELD_INT, 4));
			optionalFieldMap.setValue(optionField);
			aInputData.addField("INM_OPTIONAL_FIELD_MAP", optionalFieldMap);
		} else {
			// An existing map keeps the same Field object, and only its value is replaced.
			Field optionalFieldMap = aInputData.getField("INM_OPTIONAL_FIELD_MAP");
			optionalFieldMap.setValue(optionField);
		}
	}
}
