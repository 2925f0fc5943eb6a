/*
 * Read-only string lookup by key, with optional default and key iteration.
 */
package com.dc.xml.binding.db;

import java.util.Iterator;

public interface Property
{
    public String get(String key);

    public String get(String key, String defV);

    public Iterator keys();
}
