/*
 * Maps LogConfig objects to Levels, keyed by the configs' equals and hashCode. Adding the same
 * config again replaces its level, and getLevel returns null when the config is absent.
 */
package com.dc.log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class LevelCollection {
    private Map levels;

    public LevelCollection() {
        levels = new HashMap(21);
    }

    public void addLevel(LogConfig config, Level lv) {
       levels.put(config, lv);
    }

    public Level getLevel(LogConfig config) {
        if (levels.containsKey(config))
            return (Level) levels.get(config);
        else
            return null;
    }

    public void removeLevel(LogConfig config) {
        if (levels.containsKey(config))
            levels.remove(config);
    }

    public Iterator iterator() {
        return levels.keySet().iterator();
    }
}
