/*
 * Exception for failures while retrieving journal entries; it forwards its error code to
 * JournalException for prefixing.
 */
package com.dc.eai.service.journal.exception;

public class JournalRetrieveException extends JournalException {

    public JournalRetrieveException(String errCode) {
        super(errCode);
    }
    
    public JournalRetrieveException(String errCode, Exception e) {
        super(errCode, e);
    }

}
