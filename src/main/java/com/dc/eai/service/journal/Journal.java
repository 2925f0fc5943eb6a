/*
 * Defines the journal storage contract. Implementations add and update whole records, and update
 * one node's status by serial and sequence number. They read either all records for an id or a
 * single record by id and sequence; JournalFactory keeps instances of it by name.
 */
package com.dc.eai.service.journal;

public interface Journal {
	//============================================新增==============================================

	/**
	 * 新增日志记录
	 * @param journalRecord
	 */
	public void addJournalRecord(JournalRecord journalRecord);
	
	//============================================更新==============================================
	
	/**
	 * 更新日志记录
	 * @param journalRecord
	 */
	public void updateJournalRecord(JournalRecord journalRecord);
	
	public void updateJournalStatus(String serialNo, int seqNo, int status);

	//=============================================查询==============================================

	/**
	 * 按照id查询Journal
	 * @param id
	 */
	public JournalRecordSet getJournalRecordset(String id);

	public JournalRecord getJournalRecord(String id,int seq);
	
}
