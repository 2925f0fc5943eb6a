/*
 * Static registry of LogConfig objects keyed by their names. Its name iterator drives
 * MinLevelLogEnabled's walk over categories.
 */
package com.dc.log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class LogControl {
    private static Map configs = new HashMap(101);

    public static void addLogConfig(LogConfig config) {
        // A second config with the same name replaces the first.
        configs.put(config.getName(), config);
    }

    public static LogConfig getLogConfig(String name) {
        if (configs.containsKey(name))
            return (LogConfig) configs.get(name);
        else
            return null;
    }

    public static void removeLogConfig(String name) {
        if (configs.containsKey(name))
            configs.remove(name);
    }

    public static Iterator iterator() {
        return configs.keySet().iterator();
    }
}
