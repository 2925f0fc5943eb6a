/*
 * Exception for invalid arguments given to journal operations; it passes its error code unchanged
 * to JournalException.
 */
package com.dc.eai.service.journal.exception;

public class JournalArgumentException extends JournalException {

    public JournalArgumentException(String errCode) {
        super(errCode);
    }
    
    public JournalArgumentException(String errCode, Exception e) {
        super(errCode, e);
    }
}
