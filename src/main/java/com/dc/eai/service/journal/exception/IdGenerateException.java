/*
 * Exception for failures while generating sequence IDs; its error code gets the journal prefix
 * from JournalException.
 */
package com.dc.eai.service.journal.exception;

/**
 * 序列生成异常类
 */
public class IdGenerateException extends JournalException {

    public IdGenerateException(String errCode) {
        super(errCode);
    }
    
    public IdGenerateException(String errCode, Exception e) {
        super(errCode, e);
    }

}
