/*
 * Builds and runs insert, update, delete and primary-key select statements against one named
 * database, either for one DBRecord or for every row of a DBRecordSet. The constructor takes a
 * connection from DataStoreMan and the per-database metadata and parser cached by MultiDBHelper.
 * Each operation asks the parser for an SQLText (SQL plus ordered field names), binds each field
 * from the record through DBUtil.setParameter using the parser's field type, executes, and closes
 * the statement. Record-set operations build the SQL from the first row and reuse one prepared
 * statement for every row, summing the update counts. SQL failures are logged and rethrown as
 * DBException carrying the SQL as a scene.
 */
package com.dc.db;

import com.dc.datastore.DataStoreMan;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DBTable
{
	/**
	 * Database name used to look up the connection, metadata and parser; queryByPK also uses it to
	 * fetch the table's column list.
	 */
	private String dbName;
    /**
     * Taken once in the constructor and shared by every statement this instance prepares; no
     * method here closes it.
     */
    private Connection conn = null;
    private DBMetaData dbMeta;
    /**
     * Parser cached per database by MultiDBHelper, so every DBTable for the same name shares it;
     * it supplies both the SQL text and each field's type code.
     */
    private SQLParser parser;

	private static Log log = LogFactory.getLog(DBTable.class);

	/**
	 * Compared case-insensitively in executeUpdate, where any value other than insert or update
	 * takes the delete branch.
	 */
	private final static String OPERATION_INSERT = "insert";
	private final static String OPERATION_UPDATE = "update";
	private final static String OPERATION_DELETE = "delete";

	
    /**
     * 
     * @param dbName : 要操作的数据库名称，用于获取连接、元数据和SQL解析器。
     */
    private DBTable(String dbName)
    {
    	this.dbName = dbName;
    	// Each new DBTable fetches its own connection here, so every getInstance call obtains a
    	// connection from the data store.
    	conn = DataStoreMan.getInstance().getDataStore(dbName).getConnection();
        dbMeta = MultiDBHelper.getDBMetaData(dbName);
        parser = MultiDBHelper.getParser(dbName);
   	}
    
    public static DBTable getInstance(String dbName) {
    	// No instance is cached: every call builds a fresh DBTable with its own connection.
    	DBTable dt = new DBTable(dbName);
    	dt.dbName = dbName;
    	return dt;
    }

    /**
     * 插入单条数据
     * @param tableName
     * @param dbRecord
     * @return Return the number of records inserted successfully
     * @throws DBException
     */
    public int insert(String tableName, DBRecord dbRecord) throws DBException
    {
        // No key generation happens on this path, so the record must already hold any key values
        // the insert needs.
        return executeUpdate(tableName, dbRecord, OPERATION_INSERT);
    }

	/**
	 * 插入多条数据.
	 * @param tableName
	 * @param dbRecords
	 * @return Return the number of records inserted successfully
	 * @throws DBException
	 */
	public int insert(String tableName, DBRecordSet dbRecords)
		throws DBException
	{
        return executeUpdate(tableName, dbRecords, OPERATION_INSERT);
	}
	    
    /**
     * 使用指定的PKHandler处理主键，然后完成记录insert操作
     * @param tableName : 录入数据的表名
     * @param dbRecord : 录入数据的表的一条记录
     * @param pKHandler : 处理主键的回调接口
     * @return Return the number of records inserted successfully
     * @throws DBException
     */
    public int insert(String tableName, DBRecord dbRecord, PKHandler pKHandler)
        throws DBException
    {
        // Keys are generated before the SQL is built, so values genPK writes into the record are
        // present both when the parser builds the insert and when parameters are bound.
        pKHandler.genPK(tableName, dbRecord);
        return executeUpdate(tableName, dbRecord, OPERATION_INSERT);
    }

	/**
	 * 使用指定的PKHandler处理主键，然后完成记录insert操作
	 * @param tableName
	 * @param dbRecords
	 * @param pKHandler
	 * @return Return the number of records inserted successfully
	 * @throws DBException
	 */
	public int insert(String tableName, DBRecordSet dbRecords, PKHandler pKHandler)
		throws DBException
	{
        // Checked before any key generation or SQL building, so a null or empty set never reaches
        // getRow(0).
        if ((dbRecords == null) || (dbRecords.size() == 0))
        {
            if (log.isErrorEnabled())
            	log.error("记录集合为空，没有记录需要插入");
            throw new DBException("null_or_empty_dbrecordset");
	    }
		
		// Row 0 is keyed first because its fields are what the parser turns into the insert SQL
		// shared by all rows; the loop below keys only rows after 0 so row 0 is not keyed twice.
		pKHandler.genPK(tableName, dbRecords.getRow(0));
		SQLText sqlText = parser.getInsertSql(tableName, dbRecords.getRow(0));
		
		String sql = sqlText.getSql();
		String[] param = sqlText.getFields();
		
		if (log.isDebugEnabled())
		{
			log.debug("sql=["+sql + "]");
			for (int i=0; i<param.length; i++)
			{
				log.debug("param["+i+"]:"+param[i]);
			}
		}	    
		PreparedStatement ps = null;
		int ret = 0;
		try
		{
			ps = conn.prepareStatement(sql);
			ps.clearParameters();
		    
			// Rows execute one at a time; if row k fails, rows 0 to k-1 have already run and this
			// method does no commit or rollback.
			for (int row=0; row<dbRecords.size(); row++) {
				if (row>0) {
					pKHandler.genPK(tableName, dbRecords.getRow(row));
				}
				DBRecord dbRecord = dbRecords.getRow(row);
				for (int i=0; i<param.length; i++) {
					int type = parser.getFieldType(tableName, param[i]);
					DBUtil.setParameter(ps, i+1, type, dbRecord, param[i]);
				}
				// Counts are summed, e.g. three rows each inserting one record give 3.
				ret += ps.executeUpdate();
			}
		}
		catch (SQLException e1)
		{
			if (log.isErrorEnabled())
				log.error("执行插入操作时出现异常", e1);
			// This path attaches only the SQL scene, not the table name or record set that
			// generateDBException would add.
			DBException e_ret = new DBException("dbtable_insert_sqlexception", e1);
			e_ret.addScene("SQL", sql);
			throw e_ret;
		}
		finally
		{
			// DBUtil.closeStatement ignores a null ps, which happens when prepareStatement itself
			// failed.
			DBUtil.closeStatement(ps);
		}
		return ret;	    
	}

    /**
     * 删除记录
     * @param tableName
     * @param dbRecord
     * @return Return the number of records deleted successfully
     * @throws DBException
     */
    public int delete(String tableName, DBRecord dbRecord)
        throws DBException
    {
        return executeUpdate(tableName, dbRecord, OPERATION_DELETE);
    }

	public int delete(String tableName, DBRecordSet dbRecords)
		throws DBException
	{
        return executeUpdate(tableName, dbRecords, OPERATION_DELETE);
	}
    
    /**
     * 按照指定记录，更新其他字段
     * @param tableName
     * @param dbRecord
     * @return Return the number of records updated successfully.
     * @throws DBException
     */
    public int update(String tableName, DBRecord dbRecord)
        throws DBException
    {
        return executeUpdate(tableName, dbRecord, OPERATION_UPDATE);
    }

	public int update(String tableName, DBRecordSet dbRecords)
		throws DBException
	{
        return executeUpdate(tableName, dbRecords, OPERATION_UPDATE);
	}
    
    
    /**
     * Shared body of the single-record insert, update and delete: picks the parser's SQL for the
     * operation, binds every listed field from the one record in order, and returns the driver's
     * update count.
     */
    private int executeUpdate(String tableName, DBRecord dbRecord, String operation)
        throws DBException
    {
    	SQLText sqlText = null;
    	
        if (operation.equalsIgnoreCase(OPERATION_INSERT))
            sqlText = parser.getInsertSql(tableName, dbRecord);
        else if (operation.equalsIgnoreCase(OPERATION_UPDATE))
            sqlText = parser.getUpdateSql(tableName, dbRecord);
        else
            sqlText = parser.getDeleteSql(tableName, dbRecord);
        
        String sql = sqlText.getSql();
        String[] param = sqlText.getFields();
        
        if (log.isDebugEnabled())
        {
        	log.debug("sql=["+sql + "]");
        	for (int i=0; i<param.length; i++)
        	{
        		log.debug("param["+i+"]:"+param[i]);
        	}
        }    
        
        PreparedStatement ps = null;
        int ret = 0;
        
        try
        {
            ps = conn.prepareStatement(sql);
            
        	for (int i=0; i<param.length; i++)
        	{
				int type = parser.getFieldType(tableName, param[i]);
				DBUtil.setParameter(ps, i+1, type, dbRecord, param[i]);
        	}
			ret = ps.executeUpdate();
			// Closed and cleared on success so the finally block skips a second close; on an
			// exception ps stays set and the finally block closes it.
			ps.close();
        	ps = null;
        }
        catch (SQLException e1)
        {
        	if (log.isErrorEnabled())
        		log.error("执行"+operation+"操作时出现异常", e1);
        	// The error code embeds the operation, e.g. an update failure yields
        	// "dbtable_update_sqlexception".
        	DBException e_ret = generateDBException(tableName, dbRecord, "dbtable_"+operation+"_sqlexception", e1);
        	e_ret.addScene("SQL", sql);
        	throw e_ret;
        }
        finally
        {
        	if (ps != null)
        	{
        		DBUtil.closeStatement(ps);
        	}
        }
        
		return ret;
    }
    
    /**
     * Same as the single-record version but for a record set: the SQL comes from row 0 and the one
     * statement is rebound and executed for each row.
     */
    private int executeUpdate(String tableName, DBRecordSet dbRecords, String operation)
        throws DBException
    {
        // Rejecting an empty set here keeps getRow(0) below from being called on nothing.
        if ((dbRecords == null) || (dbRecords.size() == 0))
        {
            if (log.isErrorEnabled())
                log.error("记录集合为空，没有记录需要"+operation+"操作");
            throw new DBException("null_or_empty_dbrecordset");
	    }
        
    	SQLText sqlText = null;
    	
        if (operation.equalsIgnoreCase(OPERATION_INSERT))
            sqlText = parser.getInsertSql(tableName, dbRecords.getRow(0));
        else if (operation.equalsIgnoreCase(OPERATION_UPDATE))
            sqlText = parser.getUpdateSql(tableName, dbRecords.getRow(0));
        else
            sqlText = parser.getDeleteSql(tableName, dbRecords.getRow(0));
        
        String sql = sqlText.getSql();
        String[] param = sqlText.getFields();
        
        if (log.isDebugEnabled())
        {
        	log.debug("sql=["+sql + "]");
        	for (int i=0; i<param.length; i++)
        	{
        		log.debug("param["+i+"]:"+param[i]);
        	}
        }    
        
        
        PreparedStatement ps = null;
        int ret = 0;
        
        try
        {
            ps = conn.prepareStatement(sql);
            ps.clearParameters();
            
            for (int row=0; row<dbRecords.size(); row++) {
            	DBRecord dbRecord = dbRecords.getRow(row);
            	for (int i=0; i<param.length; i++)
            	{
    				int type = parser.getFieldType(tableName, param[i]);
    				DBUtil.setParameter(ps, i+1, type, dbRecord, param[i]);
            	}
			// Rows run in order and counts accumulate; a failing row throws after earlier rows
			// have already executed.
			ret += ps.executeUpdate();
            }
			ps.close();
        	ps = null;
        }
        catch (SQLException e1)
        {
        	if (log.isErrorEnabled())
        		log.error("执行"+operation+"操作时出现异常", e1);
        	DBException e_ret = generateDBException(tableName, dbRecords, "dbtable_"+operation+"_sqlexception", e1);
        	e_ret.addScene("SQL", sql);
        	throw e_ret;
        }
        finally
        {
        	if (ps != null)
        	{
        		DBUtil.closeStatement(ps);
        	}
        }
        return ret;
    }
    

    /**
     * 根据主键查询对应的一条记录
     * @param tableName
     * @param dbRecord : 已填入主键值的DBRecord实例
     * @return the record queried by means of primary key, or null if none
     * @throws DBException
     */
    public DBRecord queryByPK(String tableName, DBRecord dbRecord)
        throws DBException
    {
    	
    	// Every column of the table is read back into the result, not just the fields named in the
    	// SQL parameters.
    	List columnList = MultiDBHelper.getDBMetaData(this.dbName).getcolumnList(tableName);
    	// The select's parameters are bound from dbRecord, so it must already hold the key values
    	// the parser puts in the WHERE fields.
    	SQLText sqlText = parser.getSelectSql(tableName, dbRecord);
        String sql = sqlText.getSql();
        String[] param = sqlText.getFields();
        
        if (log.isDebugEnabled())
        {
			log.debug("sql=["+sql + "]");
			for (int i=0; i<param.length; i++)
			{
				log.debug("param["+i+"]:"+param[i]);
			}
		}
		PreparedStatement ps = null;
		ResultSet rs = null;
		// The result is a new record; the input record is only read for parameters and is not
		// filled.
		DBRecord result = new DBRecord();
		
		try
		{
			ps = conn.prepareStatement(sql);
		    
			for (int i=0; i<param.length; i++)
			{
				int type = parser.getFieldType(tableName, param[i]);
				DBUtil.setParameter(ps, i+1, type, dbRecord, param[i]);
			}
			rs = ps.executeQuery();
			// Only the first row is read; returning null here still runs the finally block that
			// closes the result set and statement.
			if (!rs.next())
				return null;
			// A read failure on a single column fails the query.
			for (int i=0; i<columnList.size(); i++) {
				String fieldName = (String)columnList.get(i);
				int type = parser.getFieldType(tableName, fieldName);
				// getFieldValue stores the column into result as a string or byte array according
				// to its type code.
				DBUtil.getFieldValue(rs, fieldName, type, result);
			}
		}
		catch (SQLException e1)
		{
			if (log.isErrorEnabled())
				log.error("执行根据主键查询操作时出现异常", e1);
			DBException e_ret = generateDBException(tableName, dbRecord, "dbtable_select_sqlexception", e1);
			e_ret.addScene("SQL", sql);
			throw e_ret;
		}
		finally
		{
			DBUtil.closeResultSet(rs);
			DBUtil.closeStatement(ps);
		}
		return result;
    }
    
    /**
     * Attaches the table name and the record's toString as scenes, so dbRecord must be non-null
     * here.
     */
    private DBException generateDBException(String tableName, DBRecord dbRecord, String errCode, Exception e)
    {
        DBException ex = new DBException(errCode, e);
        ex.addScene("TableName", tableName);
        ex.addScene("DBRecord", dbRecord.toString());
        return ex;
    }
    
    /**
     * Set variant of the helper above; it records the whole set's toString rather than a single
     * row.
     */
    private DBException generateDBException(String tableName, DBRecordSet dbRecords, String errCode, Exception e)
    {
        DBException ex = new DBException(errCode, e);
        ex.addScene("TableName", tableName);
        ex.addScene("DBRecordSet", dbRecords.toString());
        return ex;
    }
}
