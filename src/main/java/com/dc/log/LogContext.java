/*
 * Read-only set of named string attributes. MinLevelLogEnabled uses each registered category name
 * as an attribute name here.
 */
package com.dc.log;

import java.util.Iterator;

public interface LogContext {
    public Iterator iterator();
    public int size();
    public boolean containsAttribute(String name);
    public String getAttribute(String name);
}
