/*
 * Collects the journal table's column names as constants, plus one shared timestamp format.
 * DBJournal writes eai_id, serial_id, service_sequence and service_status as literal strings equal
 * to the EAI_ID, SERIAL_ID, SERVICE_SEQUENCE and SERVICE_STATUS values here, so renaming one of
 * these columns means changing both places.
 */
package com.dc.eai.service.journal;

import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class JournalColumns {
    /**
     * eai_id, serial_id and service_sequence together key the single-record read, status update
     * and delete in DBJournal.
     */
    public static final String EAI_ID = "eai_id";
    public static final String SERIAL_ID = "serial_id";
    public static final String SERVICE_SEQUENCE = "service_sequence";
    public static final String TRAN_NAME = "tran_name";
    public static final String SERVICE_NAME = "service_name";
    public static final String SENDER_NODE_ID = "sender_node_id";
    public static final String SENDER_TRACE_NO = "sender_trace_no";
    public static final String SENDER_SYS_TYPE = "sender_sys_type";
    public static final String SENDER_CYCLE = "sender_cycle";
    public static final String ORIGINAL_NODE_ID = "original_node_id";
    public static final String ORIGINAL_TRACE_NO = "original_trace_no";
    public static final String ORIGINAL_SYS_TYPE = "original_sys_type";
    public static final String BRANCH_ID = "branch_id";
    public static final String ORIGINAL_CYCLE = "original_cycle";
    public static final String RESP_TRACE_NO  = "resp_trace_no";
    public static final String RESP_CODE = "resp_code";
    public static final String RESP_DESC = "resp_desc";
    public static final String RESP_NODE_ID = "resp_node_id";
    public static final String RESP_CYCLE = "resp_cycle";
    public static final String SERVICE_RESULT_STATUS = "service_result_status";
    public static final String SERVICE_STATUS = "service_status";
    public static final String SERVICE_REQUEST = "service_request";
    public static final String SERVICE_RESPONSE = "service_response";
    public static final String IS_COMPRESSED = "is_compressed";
    public static final String COMPRESSED_TYPE = "compressed_type";
    public static final String REVERSE_STATUS = "reverse_status";
    public static final String START_TIME = "start_time";
    public static final String END_TIME = "end_time";
    
    /**
     * HH is the 24-hour field, so afternoon hours render as 13 to 23, zero-padded to two digits
     * like the other fields. Transaction threads share it, so it formats and parses under its own
     * lock.
     */
    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss") {
        // DateFormat.format(Date) routes through this three-argument method, so the plain
        // single-argument call also takes the lock.
        public synchronized StringBuffer format(Date date, StringBuffer to, FieldPosition pos) {
            return super.format(date, to, pos);
        }
        // DateFormat.parse(String) routes here too. The inherited lenient default stays, so a
        // month value of 13 rolls into January of the next year instead of failing.
        public synchronized Date parse(String text, ParsePosition pos) {
            return super.parse(text, pos);
        }
    };

}
