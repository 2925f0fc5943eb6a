/*
 * Category configuration: a name plus a Level for each item string, with null meaning the item has
 * no level.
 */
package com.dc.log;

import java.io.Serializable;

public interface LogConfig extends Serializable {
    public Level getLevel(String item);
    public void setLevel(String item, Level lv);
    public String getName();
}
