/*
 * Serves cached JDBC metadata for one named data store: whether scroll-insensitive result sets are
 * supported, plus per-table column names, primary-key columns and column-to-type maps. getInstance
 * keeps one object per store name. Every lookup returns the cached answer if there is one;
 * otherwise it borrows a DataStore and Connection from DataStoreMan, queries DatabaseMetaData,
 * caches the result and closes both in finally. Each lookup method is synchronized, so calls on
 * one instance run one at a time. Caches are never cleared, so later schema changes are not seen
 * by the same instance.
 */
package com.dc.db;

import com.dc.datastore.DataStore;
import com.dc.datastore.DataStoreMan;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DBMetaData {
	private static Log log=LogFactory.getLog(DBMetaData.class);

	/**
	 * Maps the table name as passed by the caller, case included, to lower-cased column names;
	 * 'emp' and 'EMP' are cached separately.
	 */
	private Map columnCache=new HashMap(101);

	/**
	 * Maps a table name to a map from lower-cased column name to its java.sql.Types code, boxed as
	 * Integer.
	 */
	private Map field2JdbcType=new HashMap(101);

	/**
	 * Maps a table name to lower-cased primary-key column names; an empty list is cached too, so a
	 * table without a key is queried only once.
	 */
	private Map primaryKeyCache=new HashMap(101);

	/**
	 * Set only after a successful check, so a probe that throws is retried on the next call.
	 */
	private boolean inited=false;

	private boolean supportSRS;

	private String dbName;

	/**
	 * Shared registry of instances by store name, guarded by the static synchronized getInstance.
	 */
	private static Map metadatas=new HashMap(5);

	/**
	 * Returns null for a null name; otherwise creates the instance on first request and returns
	 * that same object afterwards.
	 */
	public static synchronized DBMetaData getInstance(String dbName) {
		if (dbName==null)
			return null;
		DBMetaData md=(DBMetaData)metadatas.get(dbName);
		if (md==null&&dbName!=null) {
			md=new DBMetaData(dbName);
			metadatas.put(dbName,md);
		}
		return md;
	}

	DBMetaData(String dbName) {
		this.dbName=dbName;
	}

	public synchronized boolean supportScrollResultSet() {

		if (!inited) {
			DataStore ds=DataStoreMan.getInstance().getDataStore(dbName);
			Connection conn=ds.getConnection();
			try {
				DatabaseMetaData md=conn.getMetaData();
				supportSRS=md.supportsResultSetType(ResultSet.TYPE_SCROLL_INSENSITIVE);
				inited=true;
				return supportSRS;
			} catch (SQLException e) {
				if (log.isErrorEnabled())
					log.error("检测当前数据库是否支持滚动结果集出现SQLException",e);
				throw new DBException("support_scroll_result_set_exception",e);
			} finally {
				// Runs whether the probe succeeds or throws, so the borrowed connection and store
				// are released either way.
				DBUtil.closeConnection(conn);
				DBUtil.closeDataStore(ds);
			}
		}
		return supportSRS;
	}

	/**
	 * 根据表名获取字段名列表
	 *
	 * @param tableName
	 *            表名
	 * @return 字段名列表
	 */
	public synchronized List getcolumnList(String tableName) {
		List list=(List)columnCache.get(tableName);
		if (list!=null)
			return list;

		DataStore ds=DataStoreMan.getInstance().getDataStore(dbName);
		Connection conn=ds.getConnection();
		DatabaseMetaData dmd=null;
		ResultSet rs=null;
		try {
			dmd=conn.getMetaData();
			// Upper-cases, then splits off an optional schema prefix: 'hr.emp' gives schema HR and
			// table EMP; without a dot the schema falls back to the connection's user name.
			String name=tableName.toUpperCase();
			String schema=null;
			int index=name.indexOf('.');
			if (index>-1) {
				schema=name.substring(0,index);
				name=name.substring(index+1);
			}
			if (schema==null)
				schema=dmd.getUserName();
			list=new ArrayList();
			rs=dmd.getColumns(null,schema,name,null);
			while (rs.next()) {
				list.add(rs.getString("COLUMN_NAME").toLowerCase());
			}
			if (log.isDebugEnabled()) {
				log.debug("TABLE_NAME:"+name);
				log.debug("Columns:"+list.toString());
			}
			// Stored under the caller's original key, not the upper-cased name, after the result
			// set has been read fully.
			columnCache.put(tableName,list);
			return list;
		} catch (SQLException e) {
			if (log.isErrorEnabled())
				log.error("获取数据库表字段列表时出现异常",e);
			throw new DBException("get_column_list_exception",e);
		} finally {
			DBUtil.closeResultSet(rs);
			DBUtil.closeConnection(conn);
			DBUtil.closeDataStore(ds);
		}
	}

	/**
	 * 获取数据库表主键名
	 *
	 * @param tableName
	 *            表名
	 * @return 主键名字段表
	 */
	public synchronized List getPrimaryKeyList(String tableName) {
		List list=(List)primaryKeyCache.get(tableName);
		if (list!=null)
			return list;

		DataStore ds=DataStoreMan.getInstance().getDataStore(dbName);
		Connection conn=ds.getConnection();
		DatabaseMetaData dmd=null;
		ResultSet rs=null;
		try {
			dmd=conn.getMetaData();
			String name=tableName.toUpperCase();
			String schema=null;
			int index=name.indexOf('.');
			if (index>-1) {
				schema=name.substring(0,index);
				name=name.substring(index+1);
			}
			if (schema==null)
				schema=dmd.getUserName();
			list=new ArrayList();
			rs=dmd.getPrimaryKeys(null,schema,name);
			while (rs.next()) {
				list.add(rs.getString("COLUMN_NAME").toLowerCase());
			}
			if (log.isDebugEnabled()) {
				log.debug("TABLE_NAME:"+name);
				log.debug("Primary Key:"+list.toString());
			}
			primaryKeyCache.put(tableName,list);
			return list;
		} catch (SQLException e) {
			if (log.isErrorEnabled())
				log.error("获取数据库表主键列表时出现异常",e);
			throw new DBException("get_primary_key_list_exception",e);
		} finally {
			DBUtil.closeResultSet(rs);
			DBUtil.closeConnection(conn);
			DBUtil.closeDataStore(ds);
		}
	}

	/**
	 * 取得字段jdbc类型映射
	 *
	 * @param tableName
	 *            表名
	 * @return 字段名到jdbc类型的映射
	 */
	public synchronized Map getFieldTypeMap(String tableName) {
		Map map=(Map)field2JdbcType.get(tableName);
		if (map!=null)
			return map;

		DataStore ds=DataStoreMan.getInstance().getDataStore(dbName);
		Connection conn=ds.getConnection();
		DatabaseMetaData dmd=null;
		ResultSet rs=null;
		try {
			// Unlike the other two lookups, the schema stays null when the name has no dot, which
			// by JDBC convention drops schema from the search; same-named tables in several
			// schemas then all feed one map, with later rows overwriting earlier ones.
			dmd=conn.getMetaData();
			String name=tableName.toUpperCase();
			String schema=null;
			int index=name.indexOf('.');
			if (index>-1) {
				schema=name.substring(0,index);
				name=name.substring(index+1);
			}
			map=new HashMap();
			rs=dmd.getColumns(null,schema,name,null);
			while (rs.next()) {
				// DATA_TYPE is the java.sql.Types constant the driver reports for the column.
				map.put(rs.getString("COLUMN_NAME").toLowerCase(),new Integer(
				        rs.getInt("DATA_TYPE")));
			}
			if (log.isDebugEnabled()) {
				log.debug("TABLE_NAME:"+name);
				log.debug("column/type:"+map.toString());
			}
			field2JdbcType.put(tableName,map);
			return map;
		} catch (SQLException e) {
			if (log.isErrorEnabled())
				log.error("获取数据库表字段类型映射时出现异常",e);
			throw new DBException("get_field_type_map_exception",e);
		} finally {
			DBUtil.closeResultSet(rs);
			DBUtil.closeConnection(conn);
			DBUtil.closeDataStore(ds);
		}
	}

}
