/*
 * Keeps the shared SerialIdQueue stocked with serial ids in an endless loop. On each pass, if the
 * queue holds fewer than size ids, it reads the stored maximum id, reserves a block by writing a
 * new maximum back, and then queues that block. Ids are the current day as yyyyMMdd followed by an
 * eight-digit counter, which restarts at zero when the stored maximum belongs to an earlier day.
 * Each pass ends with a sleep of sleepTime milliseconds, and a failed pass is logged before the
 * same sleep.
 */
package com.dc.eai.service.journal;

import com.dc.datastore.DataStore;
import com.dc.datastore.DataStoreMan;
import com.dc.datastore.PMException;
import com.dc.db.DBException;
import com.dc.db.DBRecord;
import com.dc.db.DBSql;
import com.dc.eai.service.journal.exception.IdGenerateException;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Title: 生成平台跟踪号的线程类
 * Description:当平台跟踪号队列中的可用跟踪号小于指定数量时，启动从数据库取平台跟踪号放入队列，
 *
 */
public class SerialIdProducer implements Runnable  {
  /**
   * Refill threshold, and also the number of ids reserved on each pass after the first.
   */
  private int size = 1000;
  /**
   * Batch size used only until the first pass succeeds; with the default values it fills an empty
   * queue up to its capacity of 2000.
   */
  private int defaultSize = 2000; 
  private int sleepTime = 2000;
  private Log log = LogFactory.getLog(SerialIdProducer.class);
  /**
   * Cleared only after produce returns normally, so a failed first pass is retried with
   * defaultSize.
   */
  private boolean isStartup = true;
  private static SimpleDateFormat timeFormat =  new SimpleDateFormat("yyyyMMdd");
  
  public void run() {
    while (true) {
      try {
        if(isStartup) {
          produce(defaultSize);
          isStartup = false;
        } else {
          produce(size);
        }
      } catch (Exception e) {
        log.error("创造平台跟踪号异常：", e);
        // produce throws before reaching its own sleep, so this sleep keeps a failing database
        // from being queried in a tight loop.
        try {
          Thread.sleep(sleepTime);
        } catch (InterruptedException ie) {
          if (log.isDebugEnabled()) {
            log.debug(ie + "\n" + ie.getMessage());
          }
        }
      }
    }
  }
  
  /**
   * The parameter hides the field of the same name and is the number of ids to reserve on this
   * pass; because the check uses the size field, nothing is done while the queue holds at least
   * size ids.
   */
  private void produce(int defaultSize) {
    if (SerialIdQueue.size() < size) {
      if (log.isDebugEnabled()) {
        log.debug("创造平台跟踪号开始");
      }
      // query the maxSerialId
      if (log.isDebugEnabled()) {
        log.debug("查询当前最大平台跟踪号表");
      }
      
      DBRecord rec = null;
      try {
        rec = DBSql.getInstance(DBJournalHelper.DB_NAME).query("getMaxSerialID", new DBRecord());
      } finally {
        DataStore dataStore = DataStoreMan.getInstance().getDataStore(DBJournalHelper.DB_NAME);
	      dataStore.close(true);
      }
      
      // A missing row stops the pass, but a row without the max_serial_id column starts today's
      // counter from zero instead.
      if (rec == null) {
        IdGenerateException ide = new IdGenerateException(
            "null max_serial_id in database");
        throw ide;
	    }

      String maxSerialId = null;
      if (rec.columnSet().contains("max_serial_id")) {
        maxSerialId = rec.getString("max_serial_id");
        if (log.isDebugEnabled()) {
          log.debug("当前最大平台跟踪号=[" + maxSerialId + "]");
        }
      }
      String today = timeFormat.format(new Date());
      long newId = 0;
      // Example: if the stored maximum is today's prefix followed by 00001999, newId ends in
      // 00002000; a stored id from an earlier day gives today's prefix followed by 00000000. A
      // non-numeric stored value throws NumberFormatException, which run logs.
      if(maxSerialId != null && maxSerialId.startsWith(today)) {
        newId= Long.parseLong(maxSerialId) + 1;
      } else {
        newId = Long.parseLong(today + "00000000");
      }
      
      if (log.isDebugEnabled()) {
        log.debug("需创造的最小平台跟踪号=[" + newId + "]");
      }
     
      // The new max is written back before the ids are queued, so no queued id is unrecorded.
      // update the maxSerialId
      // Stores the last id this pass will queue, and the next run starts at that value + 1.
      long maxId = newId + defaultSize - 1;
      // With newId ending in 00002000 and a batch of 1000, maxId ends in 00002999.
      try {
        DBRecord updateRec = new DBRecord();
        updateRec.setString("max_serial_id", maxId + "");
        if (log.isDebugEnabled()) {
          log.debug("创造的最大平台跟踪号=[" + maxId + "]");
        }
        DataStore dataStore = DataStoreMan.getInstance().getDataStore(DBJournalHelper.DB_NAME);
        try {
          DBSql.getInstance(DBJournalHelper.DB_NAME).execute("updateMaxSerialID", updateRec);
        } catch (DBException dbe) {
          throw dbe;
        } catch (Exception e) {
          throw new DBException("dbsql_execute_error", e);
        } finally {
          dataStore.close(true);
        }
	    } catch(PMException e) {
	      // A PMException from the update becomes an IdGenerateException that carries its error
	      // code and maxId, so no ids are queued for a block whose reservation failed.
	      log.error("更新当前最大平台跟踪号表异常！");
	      log.error("异常信息：", e);
	      IdGenerateException ide = new IdGenerateException(e.errCode());
	      ide.addScene("maxId", maxId);
	      throw ide;
	    }
	    // put blocks while the bounded queue is full, so this loop can wait on consumers.
	    for (long i=0;i < defaultSize; i++, newId++) {
	      SerialIdQueue.putSerialId(Long.toString(newId));
	    }
	    if (log.isDebugEnabled()) {
	      log.debug("创造平台跟踪号结束");
	    }
    }
    
    // Runs after every call, whether or not a refill happened, so the queue size is checked at
    // most once per sleepTime.
    try {
      Thread.sleep(sleepTime);
    } catch (InterruptedException e) {
      if (log.isDebugEnabled()) {
        log.debug(e + "\n" + e.getMessage());
      }
    }
  }
  
  /**
   * @param size The size to set.
   */
  public void setSize(int size) {
    this.size = size;
  }

  /**
   * @param sleepTime The sleepTime to set.
   */
  public void setSleepTime(int sleepTime) {
    this.sleepTime = sleepTime;
  }
}
