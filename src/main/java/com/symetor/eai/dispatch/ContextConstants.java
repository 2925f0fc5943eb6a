/*
 * Holds Context key names and two lists of header field names: HEADERS matches the fields
 * FillContext requires and OPTIONAL_HEADERS the ones it copies only when present.
 */
package com.symetor.eai.dispatch;

public interface ContextConstants {
    String REMOTE_NODE_ID = "remote_node_id";
    String LOCAL_NODE_ID = "local_node_id";
    String TEMP_NODE_ID = "temp_node_id";

    String[] HEADERS = { "service_name", "service_version",
            "sender_node_id", "sender_trace_no", "sender_sys_type",
            "original_node_id", "original_trace_no", "original_sys_type",
            "branch_id", "pkg_type", "service_status", "time_consumed" };

    String[] OPTIONAL_HEADERS = { "sender_sys_version", "consistency_type",
            "timeout", "reply_needed", "resp_trace_no", "resp_code",
            "resp_desc" };
}
