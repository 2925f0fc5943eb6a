/*
 * Holds the global policy that decides whether a Level is enabled. The policy class is loaded once
 * from the log.enabled property and defaults to MinLevelLogEnabled.
 */
package com.dc.log;

public abstract class LogEnabled {
    public static final String LOG_ENABLED_PROPERTY = "log.enabled";
    
    private static LogEnabled le;

    public static LogEnabled getInstance() {
        return le;
    }

    /**
     * Package-private, so implementations must be in com.dc.log.
     */
    abstract boolean isLevelEnabled(Level lv);

    static {
        String className;

        // An explicitly empty property leaves le null; LogImpl then defers every check to the
        // wrapped logger.
        className = System.getProperty(LOG_ENABLED_PROPERTY,
                "com.dc.log.MinLevelLogEnabled");

        if (null != className && !className.equals("")) {
            try {
                Class clazz = LogEnabled.class.getClassLoader().loadClass(className);

                le = (LogEnabled) clazz.newInstance();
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
