/*
 * Copies fields from a message head CompositeData into the Context singleton, one setter per
 * field, through two static entry points: fillInContextChannel for the request-side header and
 * fillInContextServer for the reply-side status header. Required fields are read in a fixed order,
 * and the first missing one throws a FailFieldException whose "name" scene holds that field's
 * name. Optional fields are copied only when present. Each value is written as soon as it is read,
 * so a failure leaves the fields checked before it already set in Context.
 */
package com.symetor.eai.dispatch;

import com.dc.eai.channel.exception.FailFieldException;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.dispatch.Context;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Copies header fields into the current Context, for the channel side
 * (fillInContextChannel) and the server side (fillInContextServer).
 */
public class FillContext {
	private static Log log = LogFactory.getLog(FillContext.class);

	/**
	 * Fill param from block head to context(like channel)
	 * */
	public static void fillInContextChannel(CompositeData head) {
		// 必要字段检查
		Field field = head.getField("service_name");
		// A null field means the head lacks service_name. The exception records the missing field
		// under the "name" scene, so the thrower pinpoints which header was absent.
		if (field == null) {
			FailFieldException pe = new FailFieldException("FieldNotExist");
			pe.addScene("name", "service_name");
			throw pe;
		}
		// This value is stored before service_version is checked, so if a later required field is
		// missing, this value stays in Context even though the call fails.
		Context.getInstance().setServiceName(field.strValue());
		field = head.getField("service_version");

		if (field == null) {
			FailFieldException pe = new FailFieldException("FieldNotExist");
			pe.addScene("name", "service_version");
			throw pe;
		}
		Context.getInstance().setServiceVersion(field.strValue());
		field = head.getField("sender_node_id");

		if (field == null) {
			FailFieldException pe = new FailFieldException("FieldNotExist");
			pe.addScene("name", "sender_node_id");
			throw pe;
		}
		Context.getInstance().setSenderNodeId(field.strValue());
		field = head.getField("sender_trace_no");

		if (field == null) {
			FailFieldException pe = new FailFieldException("FieldNotExist");
			pe.addScene("name", "sender_trace_no");
			throw pe;
		}
		Context.getInstance().setSenderTraceNo(field.strValue());
		field = head.getField("sender_sys_type");

		if (field == null) {
			FailFieldException pe = new FailFieldException("FieldNotExist");
			pe.addScene("name", "sender_sys_type");
			throw pe;
		}
		Context.getInstance().setSenderSysType(field.strValue());
		field = head.getField("original_node_id");

		if (field == null) {
			FailFieldException pe = new FailFieldException("FieldNotExist");
			pe.addScene("name", "original_node_id");
			throw pe;
		}
		Context.getInstance().setOriginalNodeId(field.strValue());
		field = head.getField("original_trace_no");

		if (field == null) {
			FailFieldException pe = new FailFieldException("FieldNotExist");
			pe.addScene("name", "original_trace_no");
			throw pe;
		}
		Context.getInstance().setOriginalTraceNo(field.strValue());
		field = head.getField("original_sys_type");

		if (field == null) {
			FailFieldException pe = new FailFieldException("FieldNotExist");
			pe.addScene("name", "original_sys_type");
			throw pe;
		}
		Context.getInstance().setOriginalSysType(field.strValue());
		field = head.getField("branch_id");

		if (field == null) {
			FailFieldException pe = new FailFieldException("FieldNotExist");
			pe.addScene("name", "branch_id");
			throw pe;
		}
		Context.getInstance().setBranchId(field.strValue());
		field = head.getField("pkg_type");

		if (field == null) {
			FailFieldException pe = new FailFieldException("FieldNotExist");
			pe.addScene("name", "pkg_type");
			throw pe;
		}
		Context.getInstance().setPkgType(field.strValue());
		
		// 非必要字段检查

		field = head.getField("sender_sys_version");

		// Absent optional fields are not cleared, so Context keeps whatever value it already held
		// for them.
		if (field != null) {
			Context.getInstance().setSenderSysVersion(field.strValue());
		}
		field = head.getField("consistency_type");

		if (field != null) {
			Context.getInstance().setConsistencyType(field.strValue());
		}
		field = head.getField("timeout");

		if (field != null) {
			// timeout is the only channel-side field stored through intValue rather than strValue.
			Context.getInstance().setTimeout(field.intValue());
		}
		field = head.getField("reply_needed");

		if (field != null) {
			Context.getInstance().setReplyNeeded(field.strValue());
		}

	}

	/**
	 * Fill param from block head to context(like server)
	 * */
	public static void fillInContextServer(CompositeData head) {
		// status
		Field field = head.getField("service_status");

		// The server side requires only three fields: service_status, pkg_type and time_consumed.
		if (field == null) {
			FailFieldException pe = new FailFieldException("FieldNotExist");
			pe.addScene("name", "service_status");
			throw pe;
		}
		Context.getInstance().setServiceStatus(field.strValue());
		
		//pkgtype string
		field = head.getField("pkg_type");

		// pkg_type is required by both methods. If both run on the same Context, the later call's
		// value replaces the earlier one.
		if (field == null) {
			FailFieldException pe = new FailFieldException("FieldNotExist");
			pe.addScene("name", "pkg_type");
			throw pe;
		}
		Context.getInstance().setPkgType(field.strValue());
		
		field = head.getField("time_consumed");

		if (field == null) {
			FailFieldException pe = new FailFieldException("FieldNotExist");
			pe.addScene("name", "time_consumed");
			throw pe;
		}
		// time_consumed is read as a number, like timeout on the channel side.
		Context.getInstance().setTimeConsumed(field.intValue());
		
		field = head.getField("resp_trace_no");

		// The resp_* fields are optional. When a reply omits them, Context keeps any earlier
		// values.
		if (field != null) {
			Context.getInstance().setRespTraceNo(field.strValue());
		}
		
		field = head.getField("resp_code");

		if (field != null) {
			Context.getInstance().setRespCode(field.strValue());
		}
		
		field = head.getField("resp_desc");

		if (field != null) {
			Context.getInstance().setRespDesc(field.strValue());
		}
		
	}
}
