/*
 * Empty context: no attributes, size 0, and a null iterator, so MinLevelLogEnabled matches no
 * category and resolves to NONE.
 */
package com.dc.log;

import java.util.Iterator;

public final class NullLogContext implements LogContext {
    public boolean containsAttribute(String name) {
        return false;
    }

    public String getAttribute(String name) {
        return null;
    }

    public Iterator iterator() {
        return null;
    }

    public int size() {
        return 0;
    }
}
