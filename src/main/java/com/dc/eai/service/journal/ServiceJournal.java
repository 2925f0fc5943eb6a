/*
 * Writes service journal records for the request in progress, keyed by the serial id and step
 * number held in the JournalContext stored on Context. Each public method fetches that context and
 * then builds or updates records through the Journal supplied by setJournal. setJournal must
 * therefore be called first, as ServiceJournalFactory does.
 */
package com.dc.eai.service.journal;

import com.dc.db.DBException;
import com.dc.eai.data.CompositeData;
import com.dc.eai.dispatch.Context;
import com.dc.eai.service.ServiceResult;
import com.dc.eai.service.ServiceResultStatus;
import com.dc.eai.service.journal.exception.JournalArgumentException;
import com.dc.eai.service.journal.exception.JournalExistException;
import com.dc.util.SerializeHelper;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Title: 服务流水类
 * Description:EAI服务流水操作接口类
 *
 */
public class ServiceJournal {
  private static final Log log = LogFactory
      .getLog(ServiceJournal.class);
  private String journalName;
  private Journal journal;
  /**
   * Read once when the class loads; null if the eai_id system property is unset.
   */
  private static final String eai_id = System.getProperty("eai_id");

  public void addServiceJournal(CompositeData request, CompositeData response) {
    JournalContext journalContext = getJournalContext();
    // 保存平台跟踪号，之后的多个服务流水和其对应，一一对应
    String serialId = journalContext.getSerialId();
    if (log.isDebugEnabled()) {
      log.debug("增加的服务流水记录的平台跟踪号=[" + serialId + "]");
    }

    // seq is the current step, and this same serial id and seq pair is what updateServiceJournal
    // uses to address the record again.
    int seq = journalContext.getSeq();
    if (log.isDebugEnabled()) {
      log.debug("增加的服务流水记录的服务步骤=[" + seq + "]");
    }

    JournalRecord journalRecord = generateJournalRecord(serialId, seq, journalContext, request,
        response);
    try {
      journal.addJournalRecord(journalRecord);
    } catch (DBException e) {
      // Only this insert error code is reported as JournalExistException; other database errors
      // pass through unchanged.
      if (e.errCode().equals("dbtable_insert_sqlexception")) {
        throw new JournalExistException("add_journal_record_exist", e);
      } else {
        throw e;
      }
    }
  }

  /**
   * Rebuilds the record from the current context, request and response, then updates it under the
   * same serial id and seq that the insert used.
   */
  public void updateServiceJournal(CompositeData request,
      CompositeData response) {
    JournalContext journalContext = getJournalContext();
    String serialId = journalContext.getSerialId();
    int seq = journalContext.getSeq();
    JournalRecord journalRecord = generateJournalRecord(serialId, seq, journalContext, request,
        response);
    journal.updateJournalRecord(journalRecord);
  }

  public void updateServiceJournal(int serviceStatus) {
    JournalContext journalContext = getJournalContext();
    String serialId = journalContext.getSerialId();
    int count = journalContext.getSeq();

    // Steps are numbered from 1 up to the current seq, so every step recorded so far gets the
    // status; a seq of 0 updates nothing.
    for (int seq = 1; seq <= count; seq++) {
      journal.updateJournalStatus(serialId, seq, serviceStatus);
    }

  }

  private JournalContext getJournalContext() {
    // A missing context is raised as JournalArgumentException before any record is built.
    if (!Context.getInstance().containsProperty(JournalContext.JOURNAL_CONTEXT)) {
      JournalArgumentException jae = new JournalArgumentException("null_journalContext");
      throw jae;
    }
    return (JournalContext) Context.getInstance().getProperty(JournalContext.JOURNAL_CONTEXT);
  }

  /**
   * Copies request-wide fields from the Context and timing, status and cycle fields from the
   * JournalContext; the request and response are serialized with SerializeHelper.
   */
  private JournalRecord generateJournalRecord(String id, int seq,
      JournalContext journalContext, CompositeData request,
      CompositeData response) {
    Context context = Context.getInstance();
    JournalRecord journalRecord = new JournalRecord();
    journalRecord.setApp(journalContext.getApp());
    journalRecord.setEndTime(journalContext.getEndTime());
    journalRecord.setId(id);
    journalRecord.setRequest(SerializeHelper.convert(request));
    journalRecord.setResponse(SerializeHelper.convert(response));
    //设置结果
    ServiceResult result = journalContext.getResult();
    // A context with no result is journaled with ServiceResultStatus.UNKNOWN_VALUE.
    if (result != null) {
      journalRecord.setResult(result.status().getValue());
    } else {
      journalRecord.setResult(ServiceResultStatus.UNKNOWN_VALUE);
    }
    
    journalRecord.setSeq(seq);
    journalRecord.setServiceName(context.getServiceName());
    journalRecord.setStartTime(journalContext.getStartTime());
    journalRecord.setStatus(journalContext.getStatus());
    journalRecord.setTranName(context.getTranName());
    journalRecord.setEaiId(eai_id);

    journalRecord.setSenderNodeId(context.getSenderNodeId());
    journalRecord.setSenderTraceNo(context.getSenderTraceNo());
    journalRecord.setSenderSysType(context.getSenderSysType());
    journalRecord.setSenderCycle(journalContext.getSenderCycle());

    journalRecord.setOriginalNodeId(context.getOriginalNodeId());
    journalRecord.setOriginalTraceNo(context.getOriginalTraceNo());
    journalRecord.setOriginalSysType(context.getOriginalSysType());
    journalRecord.setBranchId(context.getBranchId());
    journalRecord.setOriginalCycle(journalContext.getOriginalCycle());

    journalRecord.setRespTraceNo(context.getRespTraceNo());
    journalRecord.setRespCode(context.getRespCode());
    journalRecord.setRespDesc(context.getRespDesc());
    journalRecord.setRespCycle(journalContext.getRespCycle());

    // Every record is written with isCompressed set to the string 0.
    journalRecord.setIsCompressed("0");
    return journalRecord;
  }

  public void setJournal(Journal journal) {
    this.journal = journal;
  }

  /**
   * get the journal.
   */
  public Journal getJournal() {
    return journal;
  }

  public String getJournalName() {
    return journalName;
  }

  public void setJournalName(String journalName) {
    this.journalName = journalName;
  }
}
