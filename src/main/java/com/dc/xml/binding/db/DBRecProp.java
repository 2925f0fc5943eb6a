/*
 * Adapts a DBRecord to the Property interface, reading each value as a string by column name and
 * listing the record's columns as keys.
 */
package com.dc.xml.binding.db;

import com.dc.db.DBRecord;

import java.util.Iterator;
import java.util.Set;

public class DBRecProp implements Property
{
    DBRecord rec;
    public DBRecProp(DBRecord rec)
    {
        this.rec = rec;
    }

    public String get(String key)
    {
        return rec.getString(key);
    }

    public String get(String key, String defV)
    {
        String rv = rec.getString(key);
        // The default applies only when the record yields null.
        if (rv==null) rv = defV;
        return rv;
    }

    public Iterator keys()
    {
        return rec.columns();
    }

    public Set keySet() {
        return rec.columnSet();
    }
}
