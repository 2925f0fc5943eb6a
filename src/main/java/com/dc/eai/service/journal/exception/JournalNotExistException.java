/*
 * Exception signalling that a journal entry could not be found; it forwards its error code to
 * JournalException.
 */
package com.dc.eai.service.journal.exception;

public class JournalNotExistException extends JournalException {

    public JournalNotExistException(String errCode) {
        super(errCode);
    }
    
    public JournalNotExistException(String errCode, Exception e) {
        super(errCode, e);
    }

}
