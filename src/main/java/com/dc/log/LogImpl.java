/*
 * Commons-logging Log that filters each call before forwarding it to the wrapped Log. Every
 * isXEnabled check first asks the global LogEnabled whether NONE is enabled. If it is, or no
 * policy is installed, the wrapped logger decides; otherwise the policy's answer for that level is
 * final.
 */
package com.dc.log;

import java.io.Serializable;

import org.apache.commons.logging.Log;

public final class LogImpl implements Log, Serializable {
    private Log wrapped;

    public LogImpl(Log log) {
        wrapped = log;
    }

    public void debug(Object message, Throwable t) {
        if (isDebugEnabled())
            wrapped.debug(message, t);
    }

    public void debug(Object message) {
        if (isDebugEnabled())
            wrapped.debug(message);
    }

    public void error(Object message, Throwable t) {
        if (isErrorEnabled())
            wrapped.error(message, t);
    }

    public void error(Object message) {
        if (isErrorEnabled())
            wrapped.error(message);
    }

    public void fatal(Object message, Throwable t) {
        if (isFatalEnabled())
            wrapped.fatal(message, t);
    }

    public void fatal(Object message) {
        if (isFatalEnabled())
            wrapped.fatal(message);
    }

    public void info(Object message, Throwable t) {
        if (isInfoEnabled())
            wrapped.info(message, t);
    }

    public void info(Object message) {
        if (isInfoEnabled())
            wrapped.info(message);
    }

    /**
     * With MinLevelLogEnabled, NONE is enabled when no category in the current context supplied a
     * level, so the underlying logger keeps control.
     */
    public boolean isNoneEnabled() {
        LogEnabled enabled = LogEnabled.getInstance();
        
        if (null != enabled)
            return enabled.isLevelEnabled(Level.NONE);
        else
            return false;
    }
    
    /**
     * The policy is fetched again on each call and consulted twice: once for NONE and once for the
     * level.
     */
    public boolean isDebugEnabled() {
        boolean isNone = isNoneEnabled();
        
        if (isNone)
            return wrapped.isDebugEnabled();
        else {
            // Example: if the context resolves to WARN, DEBUG is refused here even when the
            // wrapped logger would allow it.
            LogEnabled enabled = LogEnabled.getInstance();
            
            if (null != enabled)
                return enabled.isLevelEnabled(Level.DEBUG);
            else
                return wrapped.isDebugEnabled();
        }
    }

    public boolean isErrorEnabled() {
        boolean isNone = isNoneEnabled();

        if (isNone)
            return wrapped.isErrorEnabled();
        else {
            // With the context at WARN, ERROR (value 3) is at or above WARN (value 2), so the
            // policy returns true.
            LogEnabled enabled = LogEnabled.getInstance();
            
            if (null != enabled)
                return enabled.isLevelEnabled(Level.ERROR);
            else
                return wrapped.isErrorEnabled();
        }
    }

    public boolean isFatalEnabled() {
        boolean isNone = isNoneEnabled();

        if (isNone)
            return wrapped.isFatalEnabled();
        else {
            LogEnabled enabled = LogEnabled.getInstance();
            
            if (null != enabled)
                return enabled.isLevelEnabled(Level.FATAL);
            else
                return wrapped.isFatalEnabled();
        }
    }

    public boolean isInfoEnabled() {
        boolean isNone = isNoneEnabled();

        if (isNone)
            return wrapped.isInfoEnabled();
        else {
            LogEnabled enabled = LogEnabled.getInstance();
            
            if (null != enabled)
                return enabled.isLevelEnabled(Level.INFO);
            else
                return wrapped.isInfoEnabled();
        }
    }

    /**
     * Trace is always off, so both trace methods never reach the wrapped logger.
     */
    public boolean isTraceEnabled() {
        return false;
    }

    public boolean isWarnEnabled() {
        boolean isNone = isNoneEnabled();

        if (isNone)
            return wrapped.isWarnEnabled();
        else {
            // The same policy-or-wrapped rule applies to WARN.
            LogEnabled enabled = LogEnabled.getInstance();
            
            if (null != enabled)
                return enabled.isLevelEnabled(Level.WARN);
            else
                return wrapped.isWarnEnabled();
        }
    }

    public void trace(Object message, Throwable t) {
        if (isTraceEnabled())
            wrapped.trace(message, t);
    }

    public void trace(Object message) {
        if (isTraceEnabled())
            wrapped.trace(message);
    }

    public void warn(Object message, Throwable t) {
        if (isWarnEnabled())
            wrapped.warn(message, t);
    }

    public void warn(Object message) {
        if (isWarnEnabled())
            wrapped.warn(message);
    }
}
