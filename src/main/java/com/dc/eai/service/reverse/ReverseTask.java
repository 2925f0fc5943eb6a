/*
 * Undoes a platform transaction, identified by its serial id, using the journal records written
 * while its services ran. execute looks the id up in the active journal table and, failing that,
 * in the other of two alternating tables. It then checks the last record's status and uses
 * isForceReverse to decide whether an unfinished service may still be reversed. A single record
 * with no action is reversed directly; otherwise sequentialReverse runs once per record, walking
 * backward. The outcome is returned as a ReverseResult status plus exception, not thrown.
 */
package com.dc.eai.service.reverse;

import com.dc.eai.config.ErrorAction;
import com.dc.eai.dispatch.Context;
import com.dc.eai.service.journal.Journal;
import com.dc.eai.service.journal.JournalColumns;
import com.dc.eai.service.journal.JournalFactory;
import com.dc.eai.service.journal.JournalRecord;
import com.dc.eai.service.journal.JournalRecordSet;
import com.dc.eai.service.journal.ServiceJournal;
import com.dc.eai.service.journal.ServiceJournalFactory;
import com.dc.eai.service.journal.ServiceStatus;
import com.dc.eai.service.reverse.exception.ReverseException;

import java.text.ParseException;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ReverseTask {
    
    private Log log = LogFactory.getLog(ReverseTask.class);

        /**
         * 内部冲正执行
         * 
         * @param serialId 平台跟踪号
         * @param action 冲正动作
         * @return ReverseResult 内部冲正执行结果
         */
        public ReverseResult execute(String serialId, ErrorAction action) {
            /*
             * action为空且只有一条流水时，按原子服务冲正
             * 否则按组合服务从后向前逐笔冲正：
             * action为ReverseFromLast时从上一个执行成功的服务开始，action为Reverse时从当前服务开始
             */
            if (log.isDebugEnabled()){
                log.debug("-----内部冲正任务执行开始-----");
            }
            if (log.isDebugEnabled()){
                log.debug("平台跟踪号：" + serialId);
            } 
            
            //设置当前事务命令为冲正命令
             Context.getInstance().addProperty("isReverse", new Boolean(true));
            
            // journalRecord and journalSize sit outside the try so the status block after it can
            // judge a failure. journalRecord stays null if an exception strikes before any record
            // is picked.
            ReverseResult result = new ReverseResult();
            JournalRecord journalRecord = null;
            int journalSize = 0;
            try{
                /*执行过程
                 * 1.从当前流水表里查询
                 * 2.没有查到：使用上一翻牌动作的流水表
                 * 3.是否允许对翻牌前的流水表冲正，若不允许，则退出，不进行处理
                 * 4.根据最后一笔流水的状态及冲正动作进行冲正
                 */
                if (log.isDebugEnabled()){
                    log.debug("查询当前服务流水表");
                }
                ServiceJournal serviceJournal = ServiceJournalFactory.getInstance().getServiceJournal();
                Journal journal = serviceJournal.getJournal();
                JournalRecordSet journalRecords = journal.getJournalRecordset(serialId);
    
                // An empty set in the active table sends the lookup to the table used before the
                // last switch. journal is reassigned so later doReverse calls receive that same
                // table.
                if (journalRecords.isEmpty()) {
                    if (log.isDebugEnabled()){
                        log.debug("查询翻牌前的服务流水表");
                    }
                    journal = getLastJournal(serviceJournal.getJournalName());
                    journalRecords = journal.getJournalRecordset(serialId);
                    if (journalRecords.isEmpty()) {
                        if (log.isDebugEnabled()){
                            log.debug("无流水记录，无法冲正");
                        }
                        result.setStatus(ReverseStatus.REVERSE_FAILED);
                        result.setException(new ReverseException("无流水记录，无法冲正", serialId));
                        return result;
                    }
                    else {
                        // Records found only in the previous table are reversed only when
                        // ReverseLastOption allows it; otherwise the call fails without touching
                        // any record.
                        if (!ReverseLastOption.allowed()){
                            if (log.isDebugEnabled()){
                                log.debug("不允许对翻牌前的流水表冲正");
                            }
                            result.setStatus(ReverseStatus.REVERSE_FAILED);
                            result.setException(new ReverseException("不允许对翻牌前的流水表冲正", serialId));
                            return result;
                        }
                    }
                }
                // Only the last record's status is checked. A completed last step allows reversal
                // at once; any other status needs isForceReverse to return true, or the call
                // fails.
                journalSize = journalRecords.size();
                //判断Journal记录是否是非成功状态
                if (journalRecords.get(journalSize-1).getStatus()!=ServiceStatus.COMPLETE_VALUE){
                    
                    //如果不是当前状态为成功，判断是否强制冲正
                    if (isForceReverse(journalRecords.get(journalSize-1))) {
                        if (log.isDebugEnabled()){
                            log.debug("强制冲正");
                        }
                    }else{
                        if (log.isDebugEnabled()){
                            log.debug("正服务执行未结束，不执行冲正");
                        }
                        result.setStatus(ReverseStatus.REVERSE_FAILED);
                        result.setException(new ReverseException("正服务执行成功，非强制冲正，不执行冲正", serialId));
                        return result;
                    }
                }   
                    
                // With no action and exactly one record, record 0 is reversed on its own, and the
                // ReverseResult that doReverse returns replaces result.
                if (action==null && journalSize==1){
                    if (log.isDebugEnabled()){
                        log.debug("原子服务冲正");
                    }
                    journalRecord = journalRecords.get(0);
                    if (log.isDebugEnabled()){
                        log.debug("原子服务冲正处理开始，服务序号：" + journalRecord.getSeq());
                    }
                    result = ReverseItemFactory.getReverseItem().doReverse(journalRecord, result,journal);
                    if (log.isDebugEnabled()){
                        log.debug("原子服务冲正处理结束，服务序号：" + journalRecord.getSeq());
                    }
                }
                else {
                    if (log.isDebugEnabled()){
                        log.debug("非原子服务冲正");
                    }
                    int index = 0;
                    // Picks the first index to reverse. For 3 records, REVERSE_FROM_LAST starts at
                    // 1 and REVERSE (or null) starts at 2. Any other action leaves index at 0, so
                    // only the first record is reversed.
                    if (ErrorAction.REVERSE_FROM_LAST.equals(action)) {
                        if (log.isDebugEnabled()){
                            log.debug("从上一个执行成功的服务开始冲正");
                        }
                        index = journalSize - 2;
                    }else if (action == null || action.equals(ErrorAction.REVERSE)){
                        if (log.isDebugEnabled()){
                            log.debug("从当前服务开始冲正");
                        }
                        index = journalSize - 1;
                    }
                    // A negative index happens only when REVERSE_FROM_LAST meets a single record.
                    // The result is FAILED with no exception set, and returning here skips the
                    // status block after the try.
                    if (index<0){
                        if (log.isDebugEnabled()){
                            log.debug("组合服务的第一个步骤执行失败，不进行冲正");
                        }
                        result.setStatus(ReverseStatus.REVERSE_FAILED);
                        if (log.isDebugEnabled()) {
                            log.debug("内部冲正任务执行结果=[" + result.getStatus().getName() + ":"+ result.getStatus().getValue() + "]");
                        }
                        return result;
                        
                    }
                    int startIndex = index;
                    for (; index >=0; index--) {
                        journalRecord = journalRecords.get(index);
                        boolean isContinue = sequentialReverse(journalRecord, result,journal);
                        if (!isContinue){
                            //顺序冲正失败时，若失败的不是第一个冲正的步骤则为部分冲正成功，之前的步骤不再冲正
                            if (index != startIndex){
                                result.setStatus(ReverseStatus.REVERSE_PARTLY_SUCCESS);
                            }
                            
                            if (log.isDebugEnabled()) {
                                log.debug("内部冲正任务执行结果=[" + result.getStatus().getName() + ":"
                                        + result.getStatus().getValue() + "]");
                            }
                            return result;
                        }
                    }
                }
            }catch (ReverseException e) {
                if (log.isDebugEnabled()){
                    log.debug("冲正处理异常=[" + e.errCode() + "]");
                    e.printStackTrace();
                }
                // A ReverseException, such as the time-parse failure from isForceReverse, is kept
                // as is. Other exceptions are wrapped together with the serial id.
                result.setException(e);
                result.setStatus(ReverseStatus.REVERSE_FAILED);
            }
            catch (Exception e) {
                if (log.isDebugEnabled()){
                    log.debug("冲正任务执行异常=[" + e.getMessage() + "]");
                    e.printStackTrace();
                }
                result.setException(new ReverseException("冲正任务执行异常", serialId, e));
                result.setStatus(ReverseStatus.REVERSE_FAILED);
            }
            finally {
                if (log.isDebugEnabled()){
                    log.debug("-----内部冲正任务执行结束-----" + "服务流水号：" + serialId);
                }
            }
            // Reached after the single-record path, a loop that reversed every record, or a caught
            // exception. A status other than FAILED becomes SUCCESS. A FAILED result becomes
            // PARTLY_SUCCESS only when the last record attempted has a sequence number different
            // from the record count; it stays FAILED if no record was picked.
            if (!result.getStatus().equals(ReverseStatus.REVERSE_FAILED)) {
                result.setStatus(ReverseStatus.REVERSE_SUCCESS);
            }else{
                if (journalRecord!=null){
                    if (journalRecord.getSeq()!=journalSize){
                        result.setStatus(ReverseStatus.REVERSE_PARTLY_SUCCESS);
                    }
                }
            }
            if (log.isDebugEnabled()){
                log.debug("内部冲正任务执行结果=[" + result.getStatus().getName() + ":"+ result.getStatus().getValue() + "]");
            }
            return result;
    }

    private boolean isForceReverse(JournalRecord record) {
        // The current time is formatted and parsed back with the same TIME_FORMAT as the stored
        // start time, so both carry the same precision before their millisecond difference is
        // taken.
        String currentTime = JournalColumns.TIME_FORMAT.format(new Date());
        String startTime = record.getStartTime();
        
        long time;
        try {
           long currentTimeValue = JournalColumns.TIME_FORMAT.parse(currentTime).getTime();
           long startTimeValue = JournalColumns.TIME_FORMAT.parse(startTime).getTime();
           time = (currentTimeValue -startTimeValue);
        } catch (ParseException e) {
            // Parsing runs before the timeout lookup, so an unreadable start time throws even for
            // a service with no timeout configured. execute catches this as a ReverseException.
            throw new ReverseException("parse_time_error", record.getId(),e);
        }
        String serviceName = record.getServiceName();
        // A service without a configured timeout is never force-reversed. Otherwise the elapsed
        // milliseconds are compared using >=; for example, 30000 elapsed against a timeout of
        // 30000 returns true.
        if (!ForceReverseTimeout.contains(serviceName)){
            return false;
        }
        int timeout = ForceReverseTimeout.getReverseTimeout(serviceName);
        if  (time>=timeout){
            return true;
        }
        return false;
    }

    /**
         * 获取上一个翻牌动作的流水表
         * @param name 当前使用的流水表名称
         * @return 另一张流水表
         */
        private Journal getLastJournal(String name) {
            String lastName;
            // fw_sys_journal1 maps to fw_sys_journal2, and any other name maps to fw_sys_journal1.
            if (name.equals("fw_sys_journal1")) {
                lastName = "fw_sys_journal2";
            }else {
                lastName = "fw_sys_journal1";
            }
            
            return JournalFactory.getInstance().getJournal(lastName);
        }

        private boolean sequentialReverse(JournalRecord journalRecord, ReverseResult result, Journal journal) {
            if (log.isDebugEnabled()){
                log.debug("原子服务冲正处理开始，服务序号：" + journalRecord.getSeq());
            }
            // The status is read from the object doReverse returns. Only FAILED stops the backward
            // walk in execute; any other status lets it continue.
            result = ReverseItemFactory.getReverseItem().doReverse(journalRecord, result,journal);
            if (log.isDebugEnabled()){
                log.debug("原子服务冲正处理结束，服务序号：" + journalRecord.getSeq());
            }
            ReverseStatus status = result.getStatus();
            if  (status.equals(ReverseStatus.REVERSE_FAILED)) {
                   
                return false;
            }else{
                return true;
            }     
    }

    
}
