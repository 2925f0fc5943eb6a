/*
 * Exception for failures while recording a journal entry; it forwards its error code to
 * JournalException for prefixing.
 */
package com.dc.eai.service.journal.exception;

/**
 * 流水记录异常类
 */
public class JournalRecordException extends JournalException {

    public JournalRecordException(String errCode) {
        super(errCode);
    }
    
    public JournalRecordException(String errCode, Exception e) {
        super(errCode, e);
    }

}
