/*
 * Exception signalling that a journal entry already exists; it forwards its error code to
 * JournalException.
 */
package com.dc.eai.service.journal.exception;

public class JournalExistException extends JournalException {

    public JournalExistException(String errCode) {
        super(errCode);
    }
    
    public JournalExistException(String errCode, Exception e) {
        super(errCode, e);
    }

}
