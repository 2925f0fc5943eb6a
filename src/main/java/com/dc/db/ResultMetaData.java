/*
 * Reads column names and JDBC type codes from a ResultSet's metadata and caches them per template
 * id in two static maps that are never cleared. Both methods are static synchronized, so they
 * share the class lock. The first call for an id decides its cached result, and later calls return
 * that same object without looking at the ResultSet passed in.
 */
package com.dc.db;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>For getting result meta data by dynamic resultset.
 * <p>Cache the column list and field type map.
 */
public class ResultMetaData { 
    private static Log log = LogFactory.getLog(ResultMetaData.class);

    private ResultMetaData(){}

	//hold column list by resultset, cache result value to speed up
    private static Map columnCache = new HashMap(101);
	//hold column-field type mapping by resultset, cache result value to speed up
    private static Map fieldTypeCache = new HashMap(101);

    public static synchronized List getcolumnList(ResultSet rs,String id) {

       // A cache hit returns the shared list itself, so a caller that edits it changes what every
       // later caller sees.
       List columnList = (List)columnCache.get(id);
       if ( columnList != null ) return columnList;

       ResultSetMetaData rsmd = null;
       try {
           rsmd = rs.getMetaData();
		   columnList = new ArrayList();

		   int columnNum = rsmd.getColumnCount();
		   for(int i=0;i<columnNum;i++) {
			  // JDBC column numbers start at 1, hence i + 1.
			  columnList.add(rsmd.getColumnName(i + 1));
		   }
		   if (log.isDebugEnabled()) {
			   log.debug("SQL_TEMPLATE:" + id);
			   log.debug("column_in_result:" + columnList.toString());
		   }
		   columnCache.put(id,columnList);
		   return columnList;
       } catch (SQLException se) {
           if (log.isErrorEnabled())
               log.error("获取结果集字段列表时出现异常",se);
           // Nothing is cached when reading the metadata fails, so the next call for this id tries
           // again.
           throw new DBException("get_result_column_list_exception",se);			
       }
    }

    public static synchronized Map getfieldTypeMap(ResultSet rs,String id) {

	   Map ftMap = (Map)fieldTypeCache.get(id);
       if ( ftMap != null ) return ftMap;

       ResultSetMetaData rsmd = null;
       try {
           rsmd = rs.getMetaData();
		   ftMap = new HashMap();

		   int columnNum = rsmd.getColumnCount();
		   for(int i=0;i<columnNum;i++) {
			  // When column names repeat, only the last column's type code is kept.
			  ftMap.put(rsmd.getColumnName(i + 1),new Integer(rsmd.getColumnType(i + 1)));
		   }
		   if (log.isDebugEnabled()) {
			   log.debug("column_count:" + columnNum);
			   log.debug("SQL_TEMPLATE:" + id);
			   log.debug("column/type:" + ftMap.toString());
		   }
		   fieldTypeCache.put(id,ftMap);
		   return ftMap;
       } catch (SQLException se) {
           if (log.isErrorEnabled())
               log.error("获取结果集字段类型映射时出现异常",se);
           throw new DBException("get_result_field_type_map_exception",se);			
       }
    }
}
