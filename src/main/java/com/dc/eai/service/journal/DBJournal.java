/*
 * Stores and reads journal records in one database table. dbName picks the DataStore and the
 * DBTable or DBSql instance, and tbName picks the table; both are read on every call, so set them
 * first. Each operation builds a DBRecord, runs one DBTable or DBSql call, and closes the
 * DataStore for dbName with close(true) in a finally block. The DBRecord is either converted from
 * a JournalRecord by JournalHelper or keyed by eai_id, serial_id and service_sequence. Write
 * methods pass DBException through and wrap any other exception in a DBException with an error
 * key.
 */
package com.dc.eai.service.journal;

import com.dc.datastore.DataStore;
import com.dc.datastore.DataStoreMan;
import com.dc.db.DBException;
import com.dc.db.DBRecord;
import com.dc.db.DBRecordSet;
import com.dc.db.DBSql;
import com.dc.db.DBTable;
import com.dc.eai.service.journal.exception.JournalArgumentException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/*
 * @Description: 基于数据库的日志实现
 */
public class DBJournal implements Journal {

	private String dbName;

	private String tbName;

	private static Log log = LogFactory.getLog(DBJournal.class);

	/**
	 * Prefix of the named query. getJournalRecordset appends tbName, so with tbName "journal" the
	 * query name is "getJournalRecordsFromjournal".
	 */
	private static final String GET_JOURNAL_RECORDS = "getJournalRecordsFrom";
	
    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public String getTbName() {
        return tbName;
    }

    public void setTbName(String tbName) {
        this.tbName = tbName;
    }

    /**
     * @param journalRecord 日志记录实体
     */
    private void checkParam(JournalRecord journalRecord) {
        // Fails on a null record, a null or blank id (trim makes "  " fail), or a negative seq;
        // seq 0 is accepted.
        if (journalRecord == null ||
                journalRecord.getId() == null ||
                journalRecord.getId().trim().equals("") ||
                journalRecord.getSeq() < 0) {
            JournalArgumentException e = new JournalArgumentException("journal_argument_exception");
            e.addScene("rule", "有效性规则：" +
                    "record不能为null; " +
                    "id不能为null;" +
                    "level不能小于0;" +
                    "seq不能小于0");
            e.addScene("record", journalRecord);
            // Id and seq are added only for a non-null record, because reading them from null
            // would throw NullPointerException and hide this exception.
            if (journalRecord != null) {
                e.addScene("id", journalRecord.getId());
                e.addScene("seq", journalRecord.getSeq());
            }
            throw e;
        }
        return;
    }
    /**
     * 新增流水记录
     *
     * @param journalRecord 日志记录实体
     */
    public void addJournalRecord(JournalRecord journalRecord) {
        // Validation runs before conversion and before a DataStore is fetched, so a bad record
        // fails without touching the database.
        checkParam(journalRecord);
        DBRecord dbRecord = JournalHelper.convert(journalRecord);
        // Fetched before the try so the finally can close it whether the insert succeeds or
        // throws.
        DataStore dataStore = DataStoreMan.getInstance().getDataStore(dbName);
        try {
            DBTable.getInstance(dbName).insert(tbName, dbRecord);
        } catch (DBException dbe) {
            throw dbe;
        } catch (Exception e) {
            throw new DBException("dbtable_insert_error", e) ;
        } finally {
            dataStore.close(true);
        }
    }

    /**
     * 更新流水记录
     *
     * @param journalRecord 日志记录实体
     */
    public void updateJournalRecord(JournalRecord journalRecord) {
        checkParam(journalRecord);
        DBRecord dbRecord = JournalHelper.convert(journalRecord);
        DataStore dataStore = DataStoreMan.getInstance().getDataStore(dbName);
        try {
            DBTable.getInstance(dbName).update(tbName, dbRecord);
        } catch (DBException dbe) {
            throw dbe;
        } catch (Exception e) {
            throw new DBException("dbtable_update_error", e);
        } finally {
            dataStore.close(true);
        }
    }

    /**
     * 更新流水记录节点状态
     *
     * @param id     eai流水号
     * @param seq    eai流水序列号
     * @param status 节点交易状态
     */
    public void updateJournalStatus(String id, int seq, int status) {
        // The record carries only eai_id, serial_id and service_sequence, the same three fields
        // getJournalRecord passes to queryByPK, plus service_status.
        DBRecord dbRecord = new DBRecord();
        // eai_id comes from the JVM system property, not from the arguments; when it is unset the
        // method throws before any DataStore is fetched.
        String eaiId = System.getProperty("eai_id");
        if (eaiId == null) {
            JournalArgumentException jae = new JournalArgumentException("null eai_id");
            jae.addScene("eai_id", eaiId);
            throw jae;
        }
        dbRecord.setString("eai_id", eaiId);
        dbRecord.setString("serial_id", id);
        dbRecord.setInt("service_sequence", seq);
        dbRecord.setInt("service_status", status);
        DataStore dataStore = DataStoreMan.getInstance().getDataStore(dbName);
        try {
            DBTable.getInstance(dbName).update(tbName, dbRecord);
        } catch (DBException dbe) {
            throw dbe;
        } catch (Exception e) {
            throw new DBException("dbtable_update_error", e);
        } finally {
            dataStore.close(true);
        }
    }

    /**
     * 查询请求交易全部交易记录
     *
     * @param id 流水号
     * @return 全部交易记录List
     */
    public JournalRecordSet getJournalRecordset(String id) {
    	DBRecord record = new DBRecord();
    	record.setString("serial_id",id);
    	DBRecordSet records;
    	try {
    		// Only serial_id is bound as a parameter; unlike the keyed methods, this one does not
    		// read the eai_id property.
    		records = DBSql.getInstance(dbName).queryRecords(new StringBuffer().append(GET_JOURNAL_RECORDS).append(tbName).toString(), record);
        } finally {
            DataStoreMan.getInstance().getDataStore(dbName).close(true);
        }
        JournalRecordSet journalRecords = new JournalRecordSet();
        // Rows are converted one by one in result order; an empty result gives an empty
        // JournalRecordSet.
        for(int i = 0; i< records.size(); i++) {
        	JournalRecord journalRecord = JournalHelper.convert(records.getRow(i));
        	journalRecords.add(journalRecord);
        }
        return journalRecords;
    }

    /**
     * 查询原始交易
     *
     * @param id       eai流水号
     * @param seq      eai流水序列号
     * @return 原交易
     */
    public JournalRecord getJournalRecord(String id, int seq) {
        DBRecord record = new DBRecord();
        // Looks up one row by the same three fields that updateJournalStatus and
        // deleteJournalRecord use, with eai_id again taken from the system property.
        String eaiId = System.getProperty("eai_id");
        if (eaiId == null) {
            JournalArgumentException jae = new JournalArgumentException("null eai_id");
            jae.addScene("eai_id", eaiId);
            throw jae;
        }
        record.setString("eai_id", eaiId);
        record.setString("serial_id", id);
        record.setInt("service_sequence", seq);

        try {
        	 // The query result replaces the key-only record, and conversion happens after the
        	 // DataStore is closed.
        	 record = DBTable.getInstance(dbName).queryByPK(tbName, record);
        } finally {
            DataStoreMan.getInstance().getDataStore(dbName).close(true);
        }
        JournalRecord journalRecord = JournalHelper.convert(record);
        return journalRecord;
    }

    /**
     * 删除原始交易
     *
     * @param id       eai流水号
     * @param seq      eai流水序列号
     */
    public void deleteJournalRecord(String id, int seq) {
    	DBRecord record = new DBRecord();
        String eaiId = System.getProperty("eai_id");
        if (eaiId == null) {
            JournalArgumentException jae = new JournalArgumentException("null eai_id");
            jae.addScene("eai_id", eaiId);
            throw jae;
        }
        record.setString("eai_id", eaiId);
        record.setString("serial_id", id);
        record.setInt("service_sequence", seq);
        DataStore dataStore = DataStoreMan.getInstance().getDataStore(dbName);
        // Errors follow the write pattern: DBException passes as is, and other exceptions are
        // wrapped as "dbtable_delete_error".
        try {
            DBTable.getInstance(dbName).delete(tbName, record);
        } catch (DBException dbe) {
            throw dbe;
        } catch (Exception e) {
            throw new DBException("dbtable_delete_error", e);
        } finally {
            dataStore.close(true);
        }
    }
}
