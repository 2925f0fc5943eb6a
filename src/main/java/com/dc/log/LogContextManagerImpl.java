/*
 * Stores the current LogContext in one field, starting with a NullLogContext so getContext has a
 * value before any setContext call.
 */
package com.dc.log;

public class LogContextManagerImpl extends LogContextManager {
    private LogContext ctx;

    public LogContextManagerImpl() {
        super();

        ctx = new NullLogContext();
    }

    public void setContext(LogContext ctx) {
        this.ctx = ctx;
    }

    public LogContext getContext() {
        return ctx;
    }
}
