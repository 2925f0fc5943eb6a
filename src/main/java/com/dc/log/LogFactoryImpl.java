/*
 * Commons-logging factory that delegates to another LogFactory, a Log4jFactory unless setFactory
 * replaces it. Each Log it hands out is wrapped in a new LogImpl so the LogEnabled policy filters
 * output. Attribute handling and release pass straight through.
 */
package com.dc.log;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogConfigurationException;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.logging.impl.Log4jFactory;

/**
 * 包装另一个日志工厂，使其产生的日志按自定义的分级控制结构进行过滤，默认底层使用Log4J。
 */
public final class LogFactoryImpl extends LogFactory {
    private LogFactory wrapped;

    public LogFactoryImpl() {
        wrapped = new Log4jFactory();
    }

    public void setFactory(LogFactory factory) {
        // Logs already returned keep the factory that created them; only later getInstance calls
        // use the new one.
        wrapped = factory;
    }

    public Object getAttribute(String name) {
        return wrapped.getAttribute(name);
    }

    public String[] getAttributeNames() {
        return wrapped.getAttributeNames();
    }

    public Log getInstance(Class clazz) throws LogConfigurationException {
        return new LogImpl(wrapped.getInstance(clazz));
    }

    public Log getInstance(String name) throws LogConfigurationException {
        return new LogImpl(wrapped.getInstance(name));
    }

    public void release() {
        wrapped.release();
    }

    public void removeAttribute(String name) {
        wrapped.removeAttribute(name);
    }

    public void setAttribute(String name, Object value) {
        wrapped.setAttribute(name, value);
    }
}
