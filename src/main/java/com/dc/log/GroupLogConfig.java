/*
 * Named category configuration mapping item strings to Levels. MinLevelLogEnabled looks items up
 * here using the value a log context holds under this category's name.
 */
package com.dc.log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class GroupLogConfig implements LogConfig {
    private Map items;
    private String category;

    public GroupLogConfig(String category) {
        items = new HashMap(101);

        this.category = category;
    }

    public void addItem(String item, Level level) {
        // Adding an existing item replaces its level; setLevel relies on this.
        items.put(item, level);
    }
    
    public void removeItem(String item) {
        if (items.containsKey(item))
            items.remove(item);
    }
    
    public Iterator allItemNames() {
        return items.keySet().iterator();
    }

    public String getName() {
        return category;
    }

    public Level getLevel(String item) {
        // Returns null for an unknown item, which MinLevelLogEnabled treats as no constraint from
        // this category.
        if (items.containsKey(item))
            return (Level) items.get(item);
        else
            return null;
    }

    public void setLevel(String item, Level level) {
        addItem(item, level);
    }
}
