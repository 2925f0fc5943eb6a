/*
 * Base exception for journal errors; every journal exception subclass reaches these constructors,
 * so each error code gets the same prefix.
 */
package com.dc.eai.service.journal.exception;

import com.dc.exception.SystemException;

/**
 * 流水异常基类
 */
public class JournalException extends SystemException {

    public JournalException(String errCode) {
        // The code is namespaced, so an errCode of "x" reaches SystemException as "journal.x".
        super("journal." + errCode);
    }
    
    public JournalException(String errCode, Exception e) {
        super("journal." + errCode, e);
    }
    
}
