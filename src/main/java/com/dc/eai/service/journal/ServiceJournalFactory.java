/*
 * Provides one shared ServiceJournal bound to the journal currently marked active in the database.
 * The first getServiceJournal call creates it and loads the active journal name through
 * updateServiceJournal. That method can be called again later to rebind the same instance to a
 * newly active journal.
 */
package com.dc.eai.service.journal;

import com.dc.datastore.DataStore;
import com.dc.datastore.DataStoreMan;
import com.dc.db.DBRecord;
import com.dc.db.DBSql;
import com.dc.eai.service.journal.exception.JournalNotExistException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 服务流水表工厂类<br>
 */
public class ServiceJournalFactory {

  private static final Log log = LogFactory
      .getLog(ServiceJournalFactory.class);
  private static ServiceJournalFactory factory = new ServiceJournalFactory();
  private static String JOURNAL_NAME_CONFIG = "journalname";
  /**
   * Reused across rebinds, so callers that already hold it pick up the new journal without
   * fetching it again.
   */
  private ServiceJournal serviceJournal = null;
  private String journalName = null;

  private ServiceJournalFactory() {
  }

  /**
   * get the factory instance
   */
  public static ServiceJournalFactory getInstance() {
    if (log.isDebugEnabled()) {
      log.debug("service_journal_factory=[" + factory + "]");
    }
    return factory;
  }

  public synchronized ServiceJournal getServiceJournal() {
    if (serviceJournal == null) {
      serviceJournal = new ServiceJournal();
      try {
        updateServiceJournal();
      } catch (RuntimeException e) {
        // Cleared on failure so the next call retries the lookup instead of returning an unbound
        // instance.
        serviceJournal = null;
        throw e;
      }
    }
    return serviceJournal;
  }

  /*
   * Update serviceJournal to the active journal stored in the database
   */
  synchronized void updateServiceJournal() {
    // Creates the instance when this is called before getServiceJournal.
    if (serviceJournal == null) {
      serviceJournal = new ServiceJournal();
    }
    if (log.isDebugEnabled()) {
      log.debug("当前服务流水表=[" + serviceJournal.getJournalName() + "]");
    }

    DBRecord rec = new DBRecord();

    try {
      rec = DBSql.getInstance(DBJournalHelper.DB_NAME).query("selectActiveJournal", rec);
    } finally {
      DataStore dataStore = DataStoreMan.getInstance().getDataStore(DBJournalHelper.DB_NAME);
      // Closed after the query, whether or not the query throws.
      dataStore.close(true);
    }

    // The name is trimmed before lookup, so trailing spaces in the column do not affect which
    // journal JournalFactory returns.
    journalName = rec.getString("journal_name").trim();
    if (log.isDebugEnabled()) {
      log.debug("待更新服务流水表=[" + journalName + "]");
    }

    Journal journal = JournalFactory.getInstance().getJournal(journalName);
    if (journal == null) {
      JournalNotExistException jne = new JournalNotExistException("journal_not_exist");
      jne.addScene("journalName", journalName);
      throw jne;
    }
    // The journal is swapped only after the lookup succeeds, so a failed rebind leaves the
    // previous journal in place.
    serviceJournal.setJournal(journal);
    serviceJournal.setJournalName(journalName);
    if (log.isDebugEnabled()) {
      log.debug("更新后服务流水表=[" + serviceJournal.getJournalName() + "]");
    }
  }

}
