/*
 * Converts between DBRecord field values and JDBC statements and result sets through a small set
 * of internal type codes. getColumnType maps java.sql.Types values to those codes; setParameter
 * uses a code to bind one record field to a PreparedStatement parameter, and getFieldValue uses it
 * to copy one ResultSet column back into a record, and DBTable calls both once per field. The
 * close helpers accept null and keep close failures from propagating. All members are static and
 * the constructor is private.
 */
package com.dc.db;

import com.dc.datastore.DataStore;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** 
 * 该类封装了所有对数据库的操作方法.
*/

public class DBUtil
{
	private static Log log= LogFactory.getLog(DBUtil.class);

    private DBUtil()
    {
    }
	
    /**
     * Internal codes, not java.sql.Types values; UNKNOWN_TYPE falls through to string handling in
     * both setParameter and getFieldValue.
     */
    public final static int UNKNOWN_TYPE   = 0;
    public final static int INT_TYPE       = 1;
    public final static int LONG_TYPE      = 2;
    public final static int DOUBLE_TYPE    = 3;
    public final static int STRING_TYPE    = 4;
    public final static int BYTES_TYPE	   = 5;
    public final static int DATE_TYPE      = 6;
    public final static int TIME_TYPE	   = 7;
    public final static int DATETIME_TYPE  = 8;
    public final static int BLOB		   = 9;


	/**
	 * 返回指定数据表字段类型.
	 * @param rs
	 * @param tableName
	 * @param fieldName
	 * @return
	 */
	public static int getFieldType(ResultSet rs, String tableName, String fieldName)
	{
	    // The map from ResultMetaData is keyed by field name with Integer java.sql.Types values; a
	    // name absent from it yields UNKNOWN_TYPE without consulting getColumnType.
	    Map fieldTypes = ResultMetaData.getfieldTypeMap(rs, tableName);
	    
		if (!fieldTypes.containsKey(fieldName))
			return UNKNOWN_TYPE;
		
		Integer type = (Integer)fieldTypes.get(fieldName);
		
		return getColumnType(type);
	}
	
	/**
	 * Several SQL types collapse to one code: BIT, TINYINT and SMALLINT become INT_TYPE, and
	 * DECIMAL and NUMERIC become DOUBLE_TYPE, so exact decimals are later bound with setDouble.
	 * Types not listed, such as CLOB, become UNKNOWN_TYPE and are handled as strings.
	 */
	public static int getColumnType(Integer type) {
		if (type == null) return UNKNOWN_TYPE;
		
		int sqlType = type.intValue();
		
		switch (sqlType)
		{
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
			{
				return STRING_TYPE;
			}
			case Types.BIT:
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER:
			{
				return INT_TYPE;
			}
			case Types.BIGINT:
			{
				return LONG_TYPE;
			}
			case Types.FLOAT:
			case Types.REAL:
			case Types.DOUBLE:
			case Types.DECIMAL:
			case Types.NUMERIC:
			{
				return DOUBLE_TYPE;
			}
			case Types.DATE:
			{
				return DATE_TYPE;
			}
			case Types.TIME:
			{
				return TIME_TYPE;
			}
			case Types.TIMESTAMP:
			{
				return DATETIME_TYPE;
			}
			case Types.BLOB:
			{
				return BLOB;
			}
			case Types.BINARY:
			case Types.VARBINARY:
			case Types.LONGVARBINARY:
			{
				return BYTES_TYPE;
			}
			default:
			{
				return UNKNOWN_TYPE;
			}
		}
	}
	
	/**
	 * 将dbRecord中fieldName字段的值按相应type设置到stmt的第index个参数
	 * @param stmt:要设置参数的PreparedStatement
	 * @param index:数据的位置
	 * @param type:相应字段的类型
	 * @param dbRecord:某个记录的DBRecord
	 * @param fieldName:dbRecord中相应字段的名称
	 * @throws SQLException
	*/
	public static void setParameter(PreparedStatement stmt, int index, int type, DBRecord dbRecord, String fieldName)
		throws SQLException
	{
		// The null test uses getString for every type, including byte fields, so what counts as
		// null for bytes depends on DBRecord.getString.
		if (dbRecord.getString(fieldName) == null)
	    {
	    	// Each null is bound with a SQL type matching the code so the driver knows the
	    	// parameter type; byte, time and timestamp nulls use their typed setters instead.
	    	if (type == INT_TYPE)
	    	{
	    		stmt.setNull(index, java.sql.Types.INTEGER);
	    	}
	    	else if (type == LONG_TYPE)
	    	{
	    		stmt.setNull(index, java.sql.Types.BIGINT);
	    	}
	    	else if (type == DOUBLE_TYPE)
	    	{
	    		stmt.setNull(index, java.sql.Types.DOUBLE);
	    	}
	    	else if (type == BYTES_TYPE)
	    	{
	    		stmt.setBytes(index, null);
	    	} 
	    	else if (type == DATE_TYPE)
	    	{
	    		stmt.setNull(index, java.sql.Types.DATE);
	    	}
	    	else if (type == TIME_TYPE)
	    	{
	    		stmt.setTime(index, null);
	    	} 
	    	else if (type == 8)
	    	{
	    		stmt.setTimestamp(index, null);
	    	} 
	    	else if (type == 9)
	    	{
	    		stmt.setBytes(index, null);
	    	} 
	    	else
	    	{
	    		stmt.setString(index, null);
	    	}
	    }
	    else
	    {
	    	// Numeric codes go through DBRecord's typed getters, so a stored string that cannot
	    	// convert fails inside those getters.
	    	if (type == INT_TYPE)
	    	{
	    		stmt.setInt(index, dbRecord.getInt(fieldName));
	    	}
	    	else if (type == LONG_TYPE)
	    	{
	    		stmt.setLong(index, dbRecord.getLong(fieldName));
	    	}
	    	else if (type == DOUBLE_TYPE)
	    	{
	    		stmt.setDouble(index, dbRecord.getDouble(fieldName));
	    	}
	    	else if (type == BYTES_TYPE)
	    	{
	    		stmt.setBytes(index, dbRecord.getBytes(fieldName));
	    	} 
	    	else if (type == DATE_TYPE)
	    	{
				// DATE values are bound as a Timestamp; a value with no colon, such as a plain
				// yyyy-mm-dd string, gets " 00:00:00.000" appended so Timestamp.valueOf can parse
				// it.
				try{
					String strDBRecord=dbRecord.getString(fieldName);
					if (strDBRecord.indexOf(":")<0)
						strDBRecord+=" 00:00:00.000";
					stmt.setTimestamp(index, Timestamp.valueOf(strDBRecord));
				}catch(Exception e){
					log.error("日期格式化失败！");
					// Any parse failure becomes an SQLException built from the exception's text,
					// so DBTable reports it as a failed SQL operation.
					throw new SQLException(""+e);
				}
			} 
	    	else if (type == TIME_TYPE)
	    	{
	    		// Time.valueOf expects hh:mm:ss; another format raises IllegalArgumentException,
	    		// which is not caught here.
	    		stmt.setTime(index, Time.valueOf(dbRecord.getString(fieldName)));
	    	}
	    	else if (type == 8)
	    	{
				try{
					String strDBRecord=dbRecord.getString(fieldName);
					if (strDBRecord.indexOf(":")<0)
						strDBRecord+=" 00:00:00.000";
					stmt.setTimestamp(index, Timestamp.valueOf(strDBRecord));
				}catch(Exception e){
					log.error("日期格式化失败！");
					throw new SQLException(""+e);
				}
	    	} 
	    	else if (type == 9)
	    	{
	    		stmt.setBytes(index, dbRecord.getBytes(fieldName));
	    	} 
	    	else
	    	{
	    		// Strings and every unknown code are bound with setString.
	    		stmt.setString(index, dbRecord.getString(fieldName));
	    	}
	    }
	}
	
	/**
	 * 从ResultSet中获取字段值，存入dbRecord
	 * @param rs
	 * @param fieldName
	 * @param type
	 * @param dbRecord
	 * @throws SQLException
	 */
	public static void getFieldValue(ResultSet rs, String fieldName, int type, DBRecord dbRecord)
		throws SQLException
	{
		// Reads one column into dbRecord by internal type. An SQLException is logged and
		// rethrown; an IOException is only printed.
		if (log.isDebugEnabled())
			log.debug("getFieldValue: fieldName:"+fieldName+", type="+type);
	    try
		{
		    switch (type)
		    {
		    	// Numeric columns are kept as the driver's string form, so the record never holds
		    	// a numeric object for them.
		    	case DBUtil.INT_TYPE:
		    	case DBUtil.LONG_TYPE:
		    	case DBUtil.DOUBLE_TYPE:
		    		dbRecord.setString(fieldName, rs.getString(fieldName));
		    		break;
		    	case DBUtil.BYTES_TYPE:
		    		dbRecord.setBytes(fieldName, rs.getBytes(fieldName));
		    		break;
		    	case DBUtil.DATE_TYPE:	
					// java.sql.Date.toString gives yyyy-mm-dd, which the DATE branch of
					// setParameter can bind again by appending midnight.
					if (rs.getDate(fieldName)!=null) {
						dbRecord.setString(fieldName, rs.getDate(fieldName).toString());
					}
					else {
						dbRecord.setString(fieldName, null);
					}
					break;
				case DBUtil.TIME_TYPE:
					if (rs.getTime(fieldName)!=null) {
						dbRecord.setString(fieldName, rs.getTime(fieldName).toString());
					}
					else {
						dbRecord.setString(fieldName, null);
					}
					break;
				case DBUtil.DATETIME_TYPE:
					if (rs.getTimestamp(fieldName)!=null) {
						// Timestamp.toString includes colons, so the stored text goes straight
						// back through Timestamp.valueOf in setParameter without the midnight
						// suffix.
						dbRecord.setString(fieldName, rs.getTimestamp(fieldName).toString());
					}
					else {
						dbRecord.setString(fieldName, null);
					}
					break;
				case DBUtil.BLOB: if (rs.getBlob(fieldName) != null) { 
					// The array is sized from the blob length cast to int, and the loop keeps
					// reading because one read may return fewer bytes than asked; it stops when
					// full or at end of stream.
					int i = (int)rs.getBlob(fieldName).length(); 
					byte bt[] = new byte[i]; 
					InputStream in = rs.getBlob(fieldName).getBinaryStream();
					try {
						int off = 0, n;
						while (off < i && (n = in.read(bt, off, i - off)) != -1) off += n;
					} finally {
						in.close();
					}
					dbRecord.setBytes(fieldName, bt); 
				}else { byte bt[] = new byte[] {}; dbRecord.setBytes(fieldName, bt); }
				break;
				default:
					dbRecord.setString(fieldName, rs.getString(fieldName));
		    }
		}
		catch (SQLException e)
		{
			if (log.isErrorEnabled())
				log.error("Exception occured when fetching value from: "+fieldName);
			throw e;
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	
	/**
	 * 关闭打开的DataStore
	 * @param ds
	 */
	public static void closeDataStore(DataStore ds) {
		// Accepts null so callers can close unconditionally in a finally block.
		if (ds != null)
		{
			ds.close();
		}
	}
	
	/**
	 * 关闭打开的Connection对象
	 * @param conn
	 */
	public static void closeConnection(Connection conn)
	{
		if (conn != null)
		{
			try {
				// A failed close is logged, not rethrown, so cleanup code continues.
				conn.close();
			} catch (SQLException e) {
				if (log.isErrorEnabled())
					log.error("关闭Connection时，出现异常", e);
			}
		}
	}


	/**
	 * 关闭SQL执行语句
	 * @param ps
	 */
	public static void closeStatement(PreparedStatement ps)
	{
		if (ps != null)
		{
			try {
				// DBTable calls this from its finally blocks; logging instead of throwing keeps a
				// close failure from hiding the original exception.
				ps.close();
	    	} catch (SQLException e) {
	    		if (log.isErrorEnabled())
	    			log.error("关闭PreparedStatement时，出现异常", e);
	    	}
		}
	}

	/**
	 * 关闭结果集
	 * @param rs
	 */
	public static void closeResultSet(ResultSet rs)
	{
		if (rs != null)
		{
			try {
				// Close failures on result sets are ignored without logging.
				rs.close();
	    	} catch (SQLException e) {
	    		;
	    	}
		}
	}
	
	public static void main(String[] args)
	{
	}
}
