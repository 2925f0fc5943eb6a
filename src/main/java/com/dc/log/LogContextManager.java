/*
 * Holds the process-wide LogContextManager, created once when this class initialises. The class is
 * named by the log.context.manager system property. If the property is unset or empty, getInstance
 * returns null.
 */
package com.dc.log;

public abstract class LogContextManager {
    public static final String PROPERTY_LOG_CONTEXT_MANAGER = "log.context.manager";
    
    /**
     * Assigned only in the static initializer, so later changes to the property have no effect.
     */
    private static LogContextManager man;

    public abstract LogContext getContext();

    public abstract void setContext(LogContext ctx);

    public static synchronized LogContextManager getInstance() {
        return man;
    }

    static {
        String className;

        className = System.getProperty(PROPERTY_LOG_CONTEXT_MANAGER);

        // Reflection failures are rethrown as the unchecked ObjectInstantiationException. Because
        // this happens during class initialisation, the first caller sees an
        // ExceptionInInitializerError.
        if (null != className && !className.equals("")) {
            try {
                Class clazz = LogContextManager.class.getClassLoader().loadClass(className);

                man = (LogContextManager) clazz.newInstance();
            } catch (final ClassNotFoundException e) {
                throw new ObjectInstantiationException(className, e);
            } catch (final InstantiationException e) {
                throw new ObjectInstantiationException(className, e);
            } catch (final IllegalAccessException e) {
                throw new ObjectInstantiationException(className, e);
            }
        }
    }
}
