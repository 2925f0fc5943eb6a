/*
 * Holds one row as a map from column name to value. Typed setters box primitives, and typed
 * getters convert between Integer, Long, Double and numeric strings. When case_sensitive is false,
 * which the no-argument constructor chooses, names are lower-cased on both write and read, so 'ID'
 * and 'id' reach the same entry. Reading a name that was never set throws a DBException. A name
 * set to null reads back as null through getString but throws from the numeric getters. Errors
 * carry the column name and the whole record's text as scene data.
 */
package com.dc.db;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *
 * <p>处理查询记录</p>
 */

public class DBRecord {

    /**
     * Column values, which may be null; whether a key is present, not its value, decides whether a
     * column exists.
     */
    private Map map;

    private boolean case_sensitive;
	
	/**
	 * Column order supplied by the caller; it is kept apart from map and not checked against its
	 * keys.
	 */
	private List columnList;
	
	public static final SimpleDateFormat TIMESTAMP_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd");
	public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat(
			"HH:mm:ss");

    public DBRecord() {
	map = new HashMap();
	case_sensitive = false;
    }
	
	public void setColumnList(List columnList){
		this.columnList=columnList;
	}
	
	public List getColumnList(){
		return this.columnList;
	}

    public DBRecord(boolean case_sensitive) {
	map = new HashMap();
	this.case_sensitive = case_sensitive;
    }

    /**
     * Copies the entries into a new map, so later sets on either record don't reach the other. The
     * stored values themselves, such as byte arrays, are shared, and columnList is not carried
     * over.
     */
    protected DBRecord(DBRecord dbRecord) {
	map = new HashMap(dbRecord.map);
	this.case_sensitive = dbRecord.case_sensitive;
    }

    private void addColumn(String columnName, Object columnValue) {
	if (!case_sensitive) {
	    // Lower-casing here and in getColumnValue keeps writes and reads consistent; with
	    // case_sensitive true, 'Id' and 'id' are different columns.
	    columnName = columnName.toLowerCase();
	}
	map.put(columnName, columnValue);
    }

    /**
     * Uses containsKey rather than a null test, so a column stored as null is returned as null
     * instead of being reported missing.
     */
    private Object getColumnValue(String columnName) {
	if (!case_sensitive) {
	    columnName = columnName.toLowerCase();
	}
	if (!map.containsKey(columnName))
	    throw getDBException(columnName,
		    "column_not_exist_in_dbrecord");
	return map.get(columnName);
    }

    public void setString(String columnName, String x) {
	addColumn(columnName, x);
    }

    public void setInt(String columnName, int x) {
	addColumn(columnName, new Integer(x));
    }

    public void setLong(String columnName, long x) {
	addColumn(columnName, new Long(x));
    }

    public void setDouble(String columnName, double x) {
	addColumn(columnName, new Double(x));
    }

    public void setBytes(String columnName, byte x[]) {
	addColumn(columnName, x);
    }

    public void setBoolean(String columnName, boolean x) {
	addColumn(columnName, new Boolean(x));
    }

    /**
     * Returns toString of whatever is stored, so Integer 7 gives '7'.
     */
    public String getString(String columnName) {
		if (null != getColumnValue(columnName))
			return getColumnValue(columnName).toString();
		return null;
    }

    /**
     * Boxed numbers are narrowed directly: Double truncates toward zero (3.9 gives 3) and Long
     * wraps (4294967296 gives 0). Byte arrays are rejected. Anything else goes through its string
     * form, so a stored String '42' gives 42 and '4.2' throws.
     */
    public int getInt(String columnName) throws DBException {
	Object columnValue = getColumnValue(columnName);
	if (columnValue instanceof Integer)
	    return ((Integer) columnValue).intValue();
	if (columnValue instanceof Long)
	    return ((Long) columnValue).intValue();
	if (columnValue instanceof Double)
	    return ((Double) columnValue).intValue();
	if (columnValue instanceof byte[])
	    throw getDBException(columnName,
		    "getint_not_allowed_bytes");
	try {
	    String val = getString(columnName);
	    if (null == val) {
		throw getDBException(columnName,
			"getint_not_allowed_null");
	    }
	    return Integer.parseInt(val);
	} catch (NumberFormatException e) {
	    throw getDBException(columnName,
		    "getint_number_format_exception");
	}
    }

    /**
     * Follows the same order as getInt, but only a Double narrows, truncated; a stored Boolean
     * becomes 'true' or 'false' and fails parsing.
     */
    public long getLong(String columnName) throws DBException {
	Object columnValue = getColumnValue(columnName);
	if (columnValue instanceof Long)
	    return ((Long) columnValue).longValue();
	if (columnValue instanceof Integer)
	    return ((Integer) columnValue).longValue();
	if (columnValue instanceof Double)
	    return ((Double) columnValue).longValue();
	if (columnValue instanceof byte[])
	    throw getDBException(columnName,
		    "getlong_not_allowed_bytes");
	try {
	    String val = getString(columnName);
	    if (null == val) {
		throw getDBException(columnName,
			"getlong_not_allowed_null");
	    }
	    return Long.parseLong(val);
	} catch (NumberFormatException e) {
	    throw getDBException(columnName,
		    "getlong_number_format_exception");
	}
    }

    /**
     * Integer and Long widen; a stored string such as '1e3' parses to 1000.0.
     */
    public double getDouble(String columnName) throws DBException {
	Object columnValue = getColumnValue(columnName);
	if (columnValue instanceof Double)
	    return ((Double) columnValue).doubleValue();
	if (columnValue instanceof Integer)
	    return ((Integer) columnValue).doubleValue();
	if (columnValue instanceof Long)
	    return ((Long) columnValue).doubleValue();
	if (columnValue instanceof byte[])
	    throw getDBException(columnName,
		    "getdouble_not_allowed_bytes");
	try {
	    String val = getString(columnName);
	    if (null == val) {
		throw getDBException(columnName,
			"getdouble_not_allowed_null");
	    }
	    return Double.parseDouble(val);
	} catch (NumberFormatException e) {
	    throw getDBException(columnName,
		    "getdouble_number_format_exception");
	}
    }

    /**
     * Accepts only a stored byte array; a stored null also throws, since null is not an instance
     * of byte[].
     */
    public byte[] getBytes(String columnName) throws DBException {
	Object columnValue = getColumnValue(columnName);
	if (columnValue instanceof byte[])
	    return (byte[]) columnValue;
	else
	    throw getDBException(columnName,
		    "getbytes_not_allowed_type");
    }

    /**
     * Accepts only a stored Boolean; the string 'true' or a stored null throws.
     */
    public boolean getBoolean(String columnName) throws DBException {
	Object columnValue = getColumnValue(columnName);
	if (columnValue instanceof Boolean)
	    return ((Boolean) columnValue).booleanValue();
	else
	    throw getDBException(columnName,
		    "getboolean_not_allowed_type");
    }

    /**
     * Names come back as stored, lower-cased unless the record is case-sensitive; the iterator and
     * the set are live views of the map.
     */
    public Iterator columns() {
	return map.keySet().iterator();
    }

    public Set columnSet() {
      return map.keySet();
  }

    public String toString() {
	return map.toString();
    }

    private DBException getDBException(String columnName,
	    String errCode) {
	// Builds the error from the code alone, then adds the column and the record's current contents
	// as scene entries for diagnosis.
	DBException ex = new DBException(errCode);
	ex.addScene("columnName", columnName);
	ex.addScene("DBRecord", toString());
	return ex;
    }
    
    /************************************增加以String为参数的方法***************************************/
	public void setInt(String columnName, String x) {
		// A null is stored as null, which keeps the column present; otherwise the text must parse
		// as a whole int, so '12' stores Integer 12 and '1.5' throws.
		if (x != null) {
			try {
				int temp = Integer.parseInt(x);
				setInt(columnName, temp);
			} catch (NumberFormatException e) {
				throw getDBException(columnName,
						"setint_number_format_exception");
			}
		} else {
			addColumn(columnName, x);
		}
	}

	public void setLong(String columnName, String x) {
		// Applies the same rule for long values; a parse failure reports the same error code as
		// setInt.
		if (x != null) {
			try {
				long temp = Long.parseLong(x);
				setLong(columnName, temp);
			} catch (NumberFormatException e) {
				throw getDBException(columnName,
						"setint_number_format_exception");
			}
		} else {
			addColumn(columnName, x);
		}
	}

	public void setDouble(String columnName, String x) {
		// Accepts any text Double.parseDouble takes, such as ' 2.5 ' or 'NaN'.
		if (x != null) {
			try {
				double temp = Double.parseDouble(x);
				setDouble(columnName, temp);
			} catch (NumberFormatException e) {
				throw getDBException(columnName,
						"setint_number_format_exception");
			}
		} else {
			addColumn(columnName, x);
		}
	}

	public void setBoolean(String columnName, String x) {
		// Boolean.valueOf yields true only for 'true' in any letter case; any other text, such as
		// 'yes' or '1', stores false rather than throwing.
		if (x != null) {
			try {
				boolean temp = Boolean.valueOf(x).booleanValue();
				setBoolean(columnName, temp);
			} catch (NumberFormatException e) {
				throw getDBException(columnName,
						"setint_number_format_exception");
			}
		} else {
			addColumn(columnName, x);
		}
	}


}
