/*
 * Reports whether the journaled call is out of sequence; it always returns false.
 */
package com.dc.eai.service.journal;

/**
 * 时序帮助处理类
 */
public class SequentialErrorHelper {
	private static final String GET_JOURNAL_BY_TRACE_NO = "getJournalRecordsFrom";
	
	/**
	 * 判断是否时序错误，目前总是返回false
	 */
	public static boolean isSequentialError() {
		return false;
	}
}
