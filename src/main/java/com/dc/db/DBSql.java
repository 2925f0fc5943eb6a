/*
 * Runs named SQL templates against one data source and maps the rows into DBRecord objects. Each
 * public entry point looks up the template by id and asks SQLParser.isDynamic whether this record
 * needs dynamic parsing, then passes the work to a static or dynamic worker. Each worker parses
 * the template into SQL text plus ordered field names and types, binds those fields from the
 * record by position, runs the statement, and copies columns into records. SQLException is logged
 * and rethrown as DBException carrying the SQL text. Stored procedures take a separate path: in,
 * out and in-out parameter types are merged, and out values are read back after execution.
 */
package com.dc.db;

import com.dc.datastore.DataStore;
import com.dc.datastore.DataStoreMan;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 调用SQL模块，实现对数据库的访问<br>
 * 通过dbName得到数据源,通过id得到SQL模块,通过record得到变量
 */
public class DBSql {
	/**
	 * Data source name fixed at construction; every template lookup, parser choice and connection
	 * fetch in this class goes through it.
	 */
	private String dbName;
	/**
	 * Connection taken from the data store when the instance is built; the query methods below
	 * fetch their connection again through getDataStore().
	 */
	private Connection conn;
	/**
	 * Parser picked for this data source by MultiDBHelper; it turns template text into executable
	 * SQL with ordered parameter names and types.
	 */
	private SQLParser parser;

	/**
	 * Shared class logger; the SQL and each bound parameter name are logged only when debug is on,
	 * so the string building costs nothing otherwise.
	 */
	private static Log log = LogFactory.getLog(DBSql.class);

	/**
	 * skipResults 参数的默认值为 0，表示应从可以获得的第一个结果开始返回
	 */
	public static final int NO_SKIPPED_RESULTS = 0;

	/**
	 * maxResults 参数的默认值为 -999999，表示应返回从 skipResults 指定的起始位置开始的所有结果
	 */
	public static final int NO_MAXIMUM_RESULTS = -999999;

	/**
	 * 实例化DBSql类,根据dbName取数据源名
	 * 
	 * @param dbName
	 *            数据源名
	 */
	private DBSql(String dbName) {
		// The name must be set first, because the data store and parser lookups that follow both
		// depend on it.
		this.dbName = dbName;
		conn = DataStoreMan.getInstance().getDataStore(dbName)
				.getConnection();
		// The parser is resolved once per instance, so all calls on this object use the same SQL
		// dialect handling.
		parser = MultiDBHelper.getParser(dbName);
	}
	
	/**
	 * Looks the data store up by name on every call instead of caching it, so each statement gets
	 * its connection from the current store.
	 */
	private DataStore getDataStore() {
		return DataStoreMan.getInstance().getDataStore(dbName);
	}
	

	/**
	 * 返回 DBSql 类的一个新实例
	 * 
	 * @param dbName
	 *            数据源名
	 * @return DBSql instance
	 */
	public static DBSql getInstance(String dbName) {
		// Each call builds a new instance, which fetches a connection and a parser again; nothing
		// is shared between instances.
		return new DBSql(dbName);
	}

	/**
	 * 查询一条记录
	 * 
	 * @param id
	 *            SQL模板id
	 * @param dbRecord
	 *            查询条件集合
	 * @return 根据查询条件查询后得到的一条记录所对应的<code>DBRecord</code>对象
	 * @throws DBException
	 */
	public DBRecord query(String id, DBRecord dbRecord) throws DBException {
		
		// The template is looked up here only to decide static or dynamic; the chosen worker looks
		// it up again by the same id.
		SQLTemplate sqlTemplate = MultiDBHelper.getTemplate(dbName, id);	
		String originalSql = sqlTemplate.getSql();
		// The decision takes the record as well as the SQL, so the same template can run
		// statically for one record and dynamically for another.
		if (SQLParser.isDynamic(originalSql, dbRecord)) {
			return queryDynamic(id, dbRecord);
		} else {
			return queryStatic(id, dbRecord);
		}
	}

	/**
	 * 查询所有符合条件的记录，一般用于批量读取记录
	 * 
	 * @param id
	 *            SQL模板id
	 * @param dbRecord
	 *            查询条件，作为SQL模板的输入
	 * @return 根据查询条件在数据库进行查询后得到的多条记录
	 * @throws DBException
	 */
	public DBRecordSet queryRecords(String id, DBRecord dbRecord) throws DBException {
		SQLTemplate sqlTemplate = MultiDBHelper.getTemplate(dbName, id);
		String originalSql = sqlTemplate.getSql();
		if (SQLParser.isDynamic(originalSql, dbRecord)) {
			return queryRecordsDynamic(id, dbRecord);
		} else {
			return queryRecordsStatic(id, dbRecord);
		}
	}

	/**
	 * 执行动态和静态SQL语句
	 * 
	 * @param id
	 *            SQL模板id
	 * @param dbRecord
	 *            DBRecord 对象
	 * @return 对数据库执行操作后所影响的记录个数
	 * @throws DBException
	 */
	public int execute(String id, DBRecord dbRecord) {
		SQLTemplate sqlTemplate = MultiDBHelper.getTemplate(dbName, id);
		String originalSql = sqlTemplate.getSql();
		if (SQLParser.isDynamic(originalSql, dbRecord)) {
			return executeDynamic(id, dbRecord);
		} else {
			return executeStatic(id, dbRecord);
		}
	}

	/**
	 * 执行动态SQL语句
	 * 
	 * @param id
	 *            SQL模板id
	 * @param dbRecord
	 *            查询条件
	 * @return 根据查询条件查询后得到的一条记录
	 * @throws DBException
	 */
	private DBRecord queryDynamic(String id, DBRecord dbRecord) throws DBException {
		// Reads at most one row: the first match becomes the result, later rows are ignored, and
		// no match returns null.
		SQLText sqlText = null;
		SQLTemplate sqlTemplate = MultiDBHelper.getTemplate(dbName, id);
		String originalSql = sqlTemplate.getSql();
		Map paramTypeMap = sqlTemplate.getParamTypeMap();
		// The dynamic parse receives the record, so the SQL text and its parameter list can differ
		// between calls with different records.
		sqlText = parser.parseSQLDynamic(originalSql, dbRecord, paramTypeMap);
		String sql = sqlText.getSql();
		String[] param = sqlText.getFields();
		int[] type = sqlText.getTypes();
		if (log.isDebugEnabled()) {
			log.debug("sql=[" + sql + "]");
			for (int i = 0; i < param.length; i++) {
				log.debug("param[" + i + "]:" + param[i]);
			}
		}

		PreparedStatement ps = null;
		ResultSet rs = null;
		DBRecord result = null;
		int ret = 0;
		try {
			// Only the statement and result set are closed in this method; the connection stays
			// with the data store.
			ps = getDataStore().getConnection().prepareStatement(sql);
			// JDBC parameters are 1-based, so field param[i] binds to position i + 1; type[i]
			// gives the type for that same field, and the two arrays are read in step.
			for (int i = 0; i < param.length; i++) {
				DBUtil.setParameter(ps, i + 1, type[i], dbRecord, param[i]);
			}
			rs = ps.executeQuery();
			// Columns are copied only when a first row exists; with no row the method returns null
			// rather than an empty record.
			if (rs.next()) {
				// Column names come from the result metadata together with the template id, and
				// each value is read with the type DBUtil resolves for that column.
				List columnList = ResultMetaData.getcolumnList(rs, id);
				result = new DBRecord();
				for (int i = 0; i < columnList.size(); i++) {
					String fieldName = (String) columnList.get(i);
					int resultType = DBUtil
							.getFieldType(rs, id, fieldName);
					DBUtil.getFieldValue(rs, fieldName, resultType,
							result);
				}
			} else {
				result = null;
			}

		} catch (SQLException e1) {
			if (log.isErrorEnabled()) {
				log.error("执行SQL模板时出现异常", e1);
			}
			// The SQLException becomes the cause of a DBException, and the parsed SQL is attached
			// as the "SQL" scene so the failing statement can be seen by callers.
			DBException e_ret = new DBException("", e1);
			e_ret.addScene("SQL", sql);

			throw e_ret;
		} finally {
			// Runs on success and failure alike; the result set is closed before its statement.
			DBUtil.closeResultSet(rs);
			DBUtil.closeStatement(ps);
		}
		return result;

	}

	/**
	 * 执行静态SQL语句
	 * 
	 * @param id
	 *            SQL模板id
	 * @param dbRecord
	 *            查询条件
	 * @return 根据查询条件查询后得到的一条记录
	 * @throws DBException
	 */
	private DBRecord queryStatic(String id, DBRecord dbRecord) throws DBException {
		// Same steps as queryDynamic, but the SQL is parsed from the template alone, so the record
		// only supplies values to bind.
		SQLText sqlText = null;
		SQLTemplate sqlTemplate = MultiDBHelper.getTemplate(dbName, id);
		String originalSql = sqlTemplate.getSql();
		Map paramTypeMap = sqlTemplate.getParamTypeMap();
		// The static parse does not see the record; the field names it returns decide which record
		// values are bound.
		sqlText = parser.parseSQLStatic(originalSql, paramTypeMap);
		String sql = sqlText.getSql();
		String[] param = sqlText.getFields();
		int[] type = sqlText.getTypes();
		if (log.isDebugEnabled()) {
			log.debug("sql=[" + sql + "]");
			for (int i = 0; i < param.length; i++) {
				log.debug("param[" + i + "]:" + param[i]);
			}
		}

		PreparedStatement ps = null;
		ResultSet rs = null;
		DBRecord result = null;
		int ret = 0;
		try {

			ps = getDataStore().getConnection().prepareStatement(sql);

			for (int i = 0; i < param.length; i++) {

				DBUtil.setParameter(ps, i + 1, type[i], dbRecord, param[i]);
			}
			rs = ps.executeQuery();
			// Only the first row is read; no row gives null.
			if (rs.next()) {
				List columnList = ResultMetaData.getcolumnList(rs, id);
				result = new DBRecord();
				for (int i = 0; i < columnList.size(); i++) {
					String fieldName = (String) columnList.get(i);
					int resultType = DBUtil
							.getFieldType(rs, id, fieldName);
					DBUtil.getFieldValue(rs, fieldName, resultType,
							result);
				}
			} else {
				result = null;
			}

		} catch (SQLException e1) {
			if (log.isErrorEnabled()) {
				log.error("执行SQL模板时出现异常", e1);
			}
			DBException e_ret = new DBException("", e1);
			e_ret.addScene("SQL", sql);

			throw e_ret;
		} finally {
			DBUtil.closeResultSet(rs);
			DBUtil.closeStatement(ps);
		}
		return result;
	}

	/**
	 * 批量读取所有符合条件的记录（静态SQL）
	 * 
	 * @param id
	 *            SQL模板id
	 * @param dbRecord
	 *            查询条件，作为SQL模板的输入
	 * @return 根据查询条件在数据库进行查询后得到的多条记录
	 * @throws DBException
	 */
	private DBRecordSet queryRecordsStatic(String id, DBRecord dbRecord) throws DBException
	{

		// Reads every row the static SQL returns into a DBRecordSet, in result-set order.
		SQLText sqlText = null;
		SQLTemplate sqlTemplate = MultiDBHelper.getTemplate(dbName, id);
		String originalSql = sqlTemplate.getSql();
		Map paramTypeMap = sqlTemplate.getParamTypeMap();
		sqlText = parser.parseSQLStatic(originalSql, paramTypeMap);
		String sql = sqlText.getSql();
		String[] param = sqlText.getFields();
		int[] type = sqlText.getTypes();
		if (log.isDebugEnabled()) {
			log.debug("sql=[" + sql + "]");
			for (int i = 0; i < param.length; i++) {
				log.debug("param[" + i + "]:" + param[i]);
			}
		}

		PreparedStatement ps = null;
		ResultSet rs = null;

		
		DBRecordSet results = null;
		DBRecord result = null;
		int ret = 0;
		try {
			

			ps = getDataStore().getConnection().prepareStatement(sql);

			for (int i = 0; i < param.length; i++) {

				DBUtil.setParameter(ps, i + 1, type[i], dbRecord, param[i]);
			}
			rs = ps.executeQuery();

			// The set is created after the query runs, so no rows yields an empty set, not null;
			// on an SQLException nothing is returned.
			results = new DBRecordSet();
			
			// Each row becomes a new DBRecord, so records in the set never share state.
			while (rs.next()) {

				// The column list is fetched again for every row, from the result set metadata and
				// the template id.
				List columnList = ResultMetaData.getcolumnList(rs, id);
				result = new DBRecord();
				
				for (int i = 0; i < columnList.size(); i++) {

					String fieldName = (String) columnList.get(i);
					int resultType = DBUtil
							.getFieldType(rs, id, fieldName);
					DBUtil.getFieldValue(rs, fieldName, resultType,
							result);
				}

				results.addRow(result);
			}

			if (log.isDebugEnabled()) {
				log.debug("result count: " + results.size());
				// Prints every record through toString, which can be large for big result sets; it
				// only runs when debug logging is on.
				log.debug("results: " + results.toString());
			}

		} catch (SQLException e1) {
			if (log.isErrorEnabled()) {
				log.error("执行SQL模板时出现异常", e1);
			}
			DBException e_ret = new DBException("", e1);
			e_ret.addScene("SQL", sql);

			throw e_ret;
		} finally {
			DBUtil.closeResultSet(rs);
			DBUtil.closeStatement(ps);
		}

		return results;
	}

	/**
	 * 批量读取所有符合条件的记录（动态SQL）
	 * 
	 * @param id
	 *            SQL模板id
	 * @param dbRecord
	 *            查询条件，作为SQL模板的输入
	 * @return 根据查询条件在数据库进行查询后得到的多条记录
	 * @throws DBException
	 */
	private DBRecordSet queryRecordsDynamic(String id, DBRecord dbRecord) throws DBException
	{

		// Dynamic twin of queryRecordsStatic: the SQL is rebuilt from the record before it runs,
		// and then all rows are read the same way.
		SQLText sqlText = null;
		SQLTemplate sqlTemplate = MultiDBHelper.getTemplate(dbName, id);
		String originalSql = sqlTemplate.getSql();
		Map paramTypeMap = sqlTemplate.getParamTypeMap();
		// The record is passed to the parser here, so the generated SQL and its bound fields
		// depend on this record.
		sqlText = parser.parseSQLDynamic(originalSql, dbRecord,paramTypeMap);
		String sql = sqlText.getSql();
		String[] param = sqlText.getFields();
		int[] type = sqlText.getTypes();
		if (log.isDebugEnabled()) {
			log.debug("sql=[" + sql + "]");
			for (int i = 0; i < param.length; i++) {
				log.debug("param[" + i + "]:" + param[i]);
			}
		}

		PreparedStatement ps = null;
		ResultSet rs = null;

		
		DBRecordSet results = null;
		DBRecord result = null;
		int ret = 0;
		try {

			ps = getDataStore().getConnection().prepareStatement(sql);

			for (int i = 0; i < param.length; i++) {

				DBUtil.setParameter(ps, i + 1, type[i], dbRecord, param[i]);
			}
			rs = ps.executeQuery();

			// An empty result gives an empty set rather than null.
			results = new DBRecordSet();
			
			while (rs.next()) {

				List columnList = ResultMetaData.getcolumnList(rs, id);
				result = new DBRecord();
				
				for (int i = 0; i < columnList.size(); i++) {

					String fieldName = (String) columnList.get(i);
					int resultType = DBUtil
							.getFieldType(rs, id, fieldName);
					DBUtil.getFieldValue(rs, fieldName, resultType,
							result);
				}

				results.addRow(result);
			}

			if (log.isDebugEnabled()) {
				log.debug("result count: " + results.size());
				log.debug("results: " + results.toString());
			}

		} catch (SQLException e1) {
			if (log.isErrorEnabled()) {
				log.error("执行SQL模板时出现异常", e1);
			}
			DBException e_ret = new DBException("", e1);
			e_ret.addScene("SQL", sql);

			throw e_ret;
		} finally {
			DBUtil.closeResultSet(rs);
			DBUtil.closeStatement(ps);
		}

		return results;
	}

	/**
	 * 批量读取规定数目的记录（静态SQL）
	 * 
	 * @param id
	 *            SQL模板id
	 * @param dbRecord
	 *            查询条件，作为SQL模板的输入
	 * @param skipResults
	 *            跳过的记录数
	 * @param maxResults
	 *            最大读取记录数
	 * @return 根据查询条件在数据库进行查询后得到的多条记录
	 * @throws DBException
	 */
	DBRecordSet queryRecordsStatic(String id, DBRecord dbRecord, int skipResults,
			int maxResults) throws DBException {
		// Reads a window of rows: skipResults rows are passed over, then up to maxResults are
		// read. For example, skip 20 and max 10 returns rows 21 to 30 when they exist.
		SQLText sqlText = null;
		SQLTemplate sqlTemplate = MultiDBHelper.getTemplate(dbName, id);
		String originalSql = sqlTemplate.getSql();
		Map paramTypeMap = sqlTemplate.getParamTypeMap();
		sqlText = parser.parseSQLStatic(originalSql, paramTypeMap);
		String sql = sqlText.getSql();
		String[] param = sqlText.getFields();
		int[] type = sqlText.getTypes();
		if (log.isDebugEnabled()) {
			log.debug("sql=[" + sql + "]");
			for (int i = 0; i < param.length; i++) {
				log.debug("param[" + i + "]:" + param[i]);
			}
		}

		PreparedStatement ps = null;
		ResultSet rs = null;

		
		DBRecordSet results = null;
		DBRecord result = null;

		int ret = 0;
		try {
			
			// A scrollable, read-only statement is requested only when the data source metadata
			// says scrolling works; otherwise a plain forward-only statement is used.
			if (MultiDBHelper.getDBMetaData(dbName).supportScrollResultSet()) {

				ps = getDataStore().getConnection().prepareStatement(sql,
						ResultSet.TYPE_SCROLL_INSENSITIVE,
						ResultSet.CONCUR_READ_ONLY);

			} else {
				ps = getDataStore().getConnection().prepareStatement(sql);
			}

			for (int i = 0; i < param.length; i++) {
				DBUtil.setParameter(ps, i + 1, type[i], dbRecord, param[i]);
			}

			rs = ps.executeQuery();

			// The branch follows the type the driver actually returned, since JDBC drivers may
			// return a different result set type from the one requested.
			if (rs.getType() != ResultSet.TYPE_FORWARD_ONLY) {

				if (skipResults != NO_SKIPPED_RESULTS) {
					// absolute(n) puts the cursor on row n, so the next rs.next() reads row n + 1;
					// with skip 10 the first row returned is row 11. A negative n counts from the
					// end, so -1 puts the cursor on the last row and the read loop then finds
					// nothing.
					rs.absolute(skipResults);
				}
			} else {

				// Forward-only sets are skipped by calling next() up to skipResults times,
				// stopping early if rows run out; a skip of 0 or less runs no steps.
				for (int i = 0; i < skipResults; i++) {
					if (rs.next()) {

						continue;
					} else {
						break;
					}
				}
			}

			results = new DBRecordSet();
			int resultFetched = 0;
			// The count check comes before rs.next(), so no extra row is consumed once the limit
			// is hit. NO_MAXIMUM_RESULTS removes the limit, while 0 or any other negative value
			// returns an empty set.
			while ((maxResults == NO_MAXIMUM_RESULTS || resultFetched < maxResults) && rs.next()) {

				List columnList = ResultMetaData.getcolumnList(rs, id);
				result = new DBRecord();
				for (int i = 0; i < columnList.size(); i++) {

					String fieldName = (String) columnList.get(i);
					int resultType = DBUtil
							.getFieldType(rs, id, fieldName);
					DBUtil.getFieldValue(rs, fieldName, resultType,
							result);

				}

				results.addRow(result);
				// Counts only rows actually added, so the loop ends either at maxResults or at the
				// end of the data.
				resultFetched++;
			}

			if (log.isDebugEnabled()) {
				log.debug("result count: " + results.size());
				log.debug("results: " + results.toString());
			}

		} catch (SQLException e1) {
			if (log.isErrorEnabled()) {
				log.error("执行SQL模板时出现异常", e1);
			}
			DBException e_ret = new DBException("", e1);
			e_ret.addScene("SQL", sql);

			throw e_ret;
		} finally {
			DBUtil.closeResultSet(rs);
			DBUtil.closeStatement(ps);
		}

		return results;
	}

	/**
	 * 批量读取规定数目的记录（动态SQL）
	 * 
	 * @param id
	 *            SQL模板id
	 * @param dbRecord
	 *            查询条件，作为SQL模板的输入
	 * @param skipResults
	 *            跳过的记录数
	 * @param maxResults
	 *            最大读取记录数
	 * @return 根据查询条件在数据库进行查询后得到的多条记录
	 * @throws DBException
	 */
	DBRecordSet queryRecordsDynamic(String id, DBRecord dbRecord, int skipResults,
			int maxResults) throws DBException {
		// Dynamic form of the windowed read: the SQL is rebuilt from the record, then skipping and
		// the limit work as in the static version.
		SQLText sqlText = null;
		SQLTemplate sqlTemplate = MultiDBHelper.getTemplate(dbName, id);
		String originalSql = sqlTemplate.getSql();
		Map paramTypeMap = sqlTemplate.getParamTypeMap();
		// The parsed text depends on the record, so windows over the same template can differ by
		// record.
		sqlText = parser.parseSQLDynamic(originalSql, dbRecord,	paramTypeMap);
		String sql = sqlText.getSql();
		String[] param = sqlText.getFields();
		int[] type = sqlText.getTypes();
		if (log.isDebugEnabled()) {
			log.debug("sql=[" + sql + "]");
			for (int i = 0; i < param.length; i++) {
				log.debug("param[" + i + "]:" + param[i]);
			}
		}

		PreparedStatement ps = null;
		ResultSet rs = null;

		
		DBRecordSet results = null;
		DBRecord result = null;

		int ret = 0;
		try {
			

			if (MultiDBHelper.getDBMetaData(dbName).supportScrollResultSet()) {

				ps = getDataStore().getConnection().prepareStatement(
						sql,
						ResultSet.TYPE_SCROLL_INSENSITIVE,
						ResultSet.CONCUR_READ_ONLY);

			} else {
				ps = getDataStore().getConnection().prepareStatement(sql);
			}

			for (int i = 0; i < param.length; i++) {
				DBUtil.setParameter(ps, i + 1, type[i], dbRecord, param[i]);
			}

			rs = ps.executeQuery();

			// Scrollable results skip by absolute positioning; forward-only results skip by
			// stepping, as in the static version.
			if (rs.getType() != ResultSet.TYPE_FORWARD_ONLY) {

				if (skipResults != NO_SKIPPED_RESULTS) {
					rs.absolute(skipResults);
				}
			} else {

				// Steps past up to skipResults rows and stops as soon as next() reports no more
				// rows.
				for (int i = 0; i < skipResults; i++) {
					if (rs.next()) {
						continue;
					} else {
						break;
					}
				}
			}

			results = new DBRecordSet();
			int resultFetched = 0;

			// Stops at maxResults rows unless maxResults equals NO_MAXIMUM_RESULTS; the limit is
			// checked before each next().
			while ((maxResults == NO_MAXIMUM_RESULTS || resultFetched < maxResults) && rs.next()) {

				List columnList = ResultMetaData.getcolumnList(rs, id);
				result = new DBRecord();
				for (int i = 0; i < columnList.size(); i++) {

					String fieldName = (String) columnList.get(i);
					int resultType = DBUtil
							.getFieldType(rs, id, fieldName);
					DBUtil.getFieldValue(rs, fieldName, resultType,
							result);

				}

				results.addRow(result);
				resultFetched++;
			}

			if (log.isDebugEnabled()) {
				log.debug("result count: " + results.size());
				log.debug("results: " + results.toString());
			}

		} catch (SQLException e1) {
			if (log.isErrorEnabled()) {
				log.error("执行SQL模板时出现异常", e1);
			}
			DBException e_ret = new DBException("", e1);
			e_ret.addScene("SQL", sql);

			throw e_ret;
		} finally {
			DBUtil.closeResultSet(rs);
			DBUtil.closeStatement(ps);
		}

		return results;
	}

	/**
	 * 统计符合条件的记录数（静态SQL）
	 * 
	 * @param id
	 *            SQL模板id
	 * @param dbRecord
	 *            查询条件，作为SQL模板的输入
	 * @return 符合查询条件的记录数
	 * @throws DBException
	 */
	int countRecordsStatic(String id, DBRecord dbRecord) throws DBException {
		// Counts the rows the static SQL would return, in one of two ways chosen by whether the
		// data source supports scrolling.
		SQLText sqlText = null;
		SQLTemplate sqlTemplate = MultiDBHelper.getTemplate(dbName, id);
		String originalSql = sqlTemplate.getSql();
		Map paramTypeMap = sqlTemplate.getParamTypeMap();
		sqlText = parser.parseSQLStatic(originalSql, paramTypeMap);
		String sql = sqlText.getSql();
		// The whole SQL is wrapped as a sub-query and its rows are counted. For example, "select
		// a, b from t where x = ?" becomes "select count(1) from (select a, b from t where x = ?)
		// count_t", and the placeholders keep their positions.
		String countSql = "select count(1) from (" + sql + ") count_t";
		String[] param = sqlText.getFields();
		int[] type = sqlText.getTypes();
		if (log.isDebugEnabled()) {
			log.debug("sql=[" + sql + "]");
			log.debug("countSql=[" + countSql + "]");
			for (int i = 0; i < param.length; i++) {
				log.debug("param[" + i + "]:" + param[i]);
			}
		}

		PreparedStatement ps = null;
		ResultSet rs = null;

		
		DBRecordSet results = null;
		DBRecord result = null;
		int ret = 0;
		try {
			
			// With scrolling the plain parsed SQL is prepared, not the count wrapper, and rows are
			// counted by moving the cursor.
			if (MultiDBHelper.getDBMetaData(dbName).supportScrollResultSet()) {
				
					ps = getDataStore().getConnection().prepareStatement(
							sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
							ResultSet.CONCUR_READ_ONLY);
				
			} else {
				// Without scrolling the count wrapper runs, and the database returns one row
				// holding the total.
				ps = getDataStore().getConnection().prepareStatement(countSql);
			}

			// The count wrapper keeps the placeholders in the same order, so the same bindings fit
			// both statement forms.
			for (int i = 0; i < param.length; i++) {
				DBUtil.setParameter(ps, i + 1, type[i], dbRecord, param[i]);
			}

			rs = ps.executeQuery();

			// The method of counting follows the type of the result set returned.
			if (rs.getType() != ResultSet.TYPE_FORWARD_ONLY) {

				// support scrollable resultset
				rs.last();
				// After last() the cursor is on the final row, so its row number is the row count;
				// for an empty result there is no current row and getRow() gives 0.
				return rs.getRow();

			} else {

				// The count wrapper returns a single row whose first column is the total; the 0
				// branch is used only if no row comes back.
				if (rs.next()) {
					return rs.getInt(1);
				} else {
					return 0;
				}

			}

		} catch (SQLException e1) {
			if (log.isErrorEnabled()) {
				log.error("执行SQL模板时出现异常", e1);
			}
			DBException e_ret = new DBException("", e1);
			e_ret.addScene("SQL", sql);

			throw e_ret;
		} finally {
			DBUtil.closeResultSet(rs);
			DBUtil.closeStatement(ps);
		}

	}

	/**
	 * 统计符合条件的记录数（动态SQL）
	 * 
	 * @param id
	 *            SQL模板id
	 * @param dbRecord
	 *            查询条件，作为SQL模板的输入
	 * @return 符合查询条件的记录数
	 * @throws DBException
	 */
	int countRecordsDynamic(String id, DBRecord dbRecord) throws DBException {

		// Dynamic form of the count: the SQL is rebuilt from the record first, then counted the
		// same way as countRecordsStatic.
		SQLText sqlText = null;
		SQLTemplate sqlTemplate = MultiDBHelper.getTemplate(dbName, id);
		String originalSql = sqlTemplate.getSql();
		Map paramTypeMap = sqlTemplate.getParamTypeMap();
		sqlText = parser.parseSQLDynamic(originalSql, dbRecord, paramTypeMap);
		String sql = sqlText.getSql();
		// Same rule as the static count: the parsed SQL is wrapped as a sub-query and its rows
		// are counted.
		String countSql = "select count(1) from (" + sql + ") count_t";
		String[] param = sqlText.getFields();
		int[] type = sqlText.getTypes();
		if (log.isDebugEnabled()) {
			log.debug("sql=[" + sql + "]");
			log.debug("countSql=[" + countSql + "]");
			for (int i = 0; i < param.length; i++) {
				log.debug("param[" + i + "]:" + param[i]);
			}
		}

		PreparedStatement ps = null;
		ResultSet rs = null;

		
		DBRecordSet results = null;
		DBRecord result = null;
		int ret = 0;
		try {
			
			// Chooses the plain parsed SQL with a scrollable cursor or the count wrapper, as in
			// the static count.
			if (MultiDBHelper.getDBMetaData(dbName).supportScrollResultSet()) {

				ps = getDataStore().getConnection().prepareStatement(sql,
						ResultSet.TYPE_SCROLL_INSENSITIVE,
						ResultSet.CONCUR_READ_ONLY);

			} else {
				ps = getDataStore().getConnection().prepareStatement(countSql);
			}

			for (int i = 0; i < param.length; i++) {

				DBUtil.setParameter(ps, i + 1, type[i], dbRecord, param[i]);
			}

			rs = ps.executeQuery();

			// A scrollable result is counted by row position; a forward-only one is read as a
			// count query.
			if (rs.getType() != ResultSet.TYPE_FORWARD_ONLY) {

				// support scrollable resultset
				rs.last();
				return rs.getRow();
			} else {
				// First column of the single row is the total; if no row comes back, 0 is
				// returned.
				if (rs.next()) {
					return rs.getInt(1);
				} else {
					return 0;
				}
			}

		} catch (SQLException e1) {
			if (log.isErrorEnabled()) {
				log.error("执行SQL模板时出现异常", e1);
			}
			DBException e_ret = new DBException("", e1);
			e_ret.addScene("SQL", sql);

			throw e_ret;
		} finally {
			DBUtil.closeResultSet(rs);
			DBUtil.closeStatement(ps);
		}

	}

	/**
	 * 记录分页表
	 * 
	 * @param id
	 *            SQL模板id
	 * @param dbRecord
	 *            输入参数
	 * @param rowsPerPage
	 *            一页中行的个数
	 * @return 记录页的封装类
	 */
	public PageRecords queryPageRecords(String id, DBRecord dbRecord,
			int rowsPerPage) {

		// Picks static or dynamic paging with the same isDynamic test as the other entry points.
		SQLTemplate sqlTemplate = MultiDBHelper.getTemplate(dbName, id);
		String originalSql = sqlTemplate.getSql();
		if (SQLParser.isDynamic(originalSql, dbRecord)) {
			return queryPageRecordsDynamic(id, dbRecord, rowsPerPage);
		} else {
			return queryPageRecordsStatic(id, dbRecord, rowsPerPage);
		}
	}

	/**
	 * Parses the template once and runs no query here; the parsed text, the record, the page size
	 * and this instance are handed to a new page object.
	 */
	private PageRecords queryPageRecordsStatic(String id, DBRecord dbRecord,
			int rowsPerPage) throws DBException {

		SQLTemplate sqlTemplate = MultiDBHelper.getTemplate(dbName, id);
		String originalSql = sqlTemplate.getSql();
		Map paramTypeMap = sqlTemplate.getParamTypeMap();
		// Static parse, so the page object receives SQL that does not depend on record values.
		SQLText sqlText = parser.parseSQLStatic(originalSql, paramTypeMap);
		return new PageRecordsStaticImpl(id, dbRecord, rowsPerPage, sqlText,
				this);
	}

	/**
	 * Same as the static version, except that the SQL handed to the page object is built from this
	 * record.
	 */
	private PageRecords queryPageRecordsDynamic(String id, DBRecord dbRecord,
			int rowsPerPage) throws DBException {

		SQLTemplate sqlTemplate = MultiDBHelper.getTemplate(dbName, id);
		String originalSql = sqlTemplate.getSql();
		Map paramTypeMap = sqlTemplate.getParamTypeMap();
		SQLText sqlText = parser
				.parseSQLDynamic(originalSql, dbRecord, paramTypeMap);
		// The page object is given this instance along with the dynamically parsed SQL text.
		return new PageRecordsDynamicImpl(id, dbRecord, rowsPerPage, sqlText,
				this);
	}

	/**
	 * 执行动态SQL语句
	 * 
	 * @param id
	 *            SQL模板中的ID
	 * @param dbRecord
	 *            DBRecord类
	 * @return 对数据库执行操作后所影响的记录个数
	 */

	private int executeDynamic(String id, DBRecord dbRecord) {

		// Runs the dynamically parsed statement as an update and returns the driver's affected-row
		// count.
		SQLText sqlText = null;
		SQLTemplate sqlTemplate = MultiDBHelper.getTemplate(dbName, id);
		String originalSql = sqlTemplate.getSql();
		Map paramTypeMap = sqlTemplate.getParamTypeMap();
		sqlText = parser.parseSQLDynamic(originalSql, dbRecord, paramTypeMap);
		String sql = sqlText.getSql();
		String[] param = sqlText.getFields();
		int[] type = sqlText.getTypes();
		if (log.isDebugEnabled()) {
			log.debug("sql=[" + sql + "]");
			for (int i = 0; i < param.length; i++) {
				log.debug("param[" + i + "]:" + param[i]);
			}
		}

		PreparedStatement ps = null;

		int ret = 0;
		try {

			ps = getDataStore().getConnection().prepareStatement(sql);
			for (int i = 0; i < param.length; i++) {
				DBUtil.setParameter(ps, i + 1, type[i], dbRecord, param[i]);
			}
			// executeUpdate returns the affected-row count, which is the method's result; it stays
			// 0 only if an exception is thrown first.
			ret = ps.executeUpdate();
			// The statement is closed and nulled here, so finally closes it only when an exception
			// skipped these lines.
			ps.close();
			ps = null;
		} catch (SQLException e1) {
			if (log.isErrorEnabled()) {
				log.error("执行SQL模板时出现异常", e1);
			}
			DBException e_ret = new DBException("", e1);
			e_ret.addScene("SQL", sql);

			throw e_ret;
		} finally {
			if (ps != null)
				DBUtil.closeStatement(ps);
		}
		return ret;
	}

	/**
	 * 执行静态SQL语句
	 * 
	 * @param id
	 *            SQL模板中的ID
	 * @param dbRecord
	 *            DBRecord类
	 * @return 对数据库执行操作后所影响的记录个数
	 */
	private int executeStatic(String id, DBRecord dbRecord) {

		// Static twin of executeDynamic: the SQL is parsed from the template alone, and the record
		// only supplies the bound values.
		SQLText sqlText = null;
		SQLTemplate sqlTemplate = MultiDBHelper.getTemplate(dbName, id);
		String originalSql = sqlTemplate.getSql();
		Map paramTypeMap = sqlTemplate.getParamTypeMap();
		sqlText = parser.parseSQLStatic(originalSql, paramTypeMap);
		String sql = sqlText.getSql();
		String[] param = sqlText.getFields();
		int[] type = sqlText.getTypes();
		if (log.isDebugEnabled()) {
			log.debug("sql=[" + sql + "]");
			for (int i = 0; i < param.length; i++) {
				log.debug("param[" + i + "]:" + param[i]);
			}
		}

		PreparedStatement ps = null;

		int ret = 0;
		try {

			ps = getDataStore().getConnection().prepareStatement(sql);
			for (int i = 0; i < param.length; i++) {
				DBUtil.setParameter(ps, i + 1, type[i], dbRecord, param[i]);
			}
			// The affected-row count from the driver is returned as is.
			ret = ps.executeUpdate();
			ps.close();
			// Nulling ps after close keeps finally from closing the statement a second time.
			ps = null;

		} catch (SQLException e1) {
			if (log.isErrorEnabled()) {
				log.error("执行SQL模板时出现异常", e1);
			}
			DBException e_ret = new DBException("", e1);
			e_ret.addScene("SQL", sql);

			throw e_ret;
		} finally {
			if (ps != null)
				DBUtil.closeStatement(ps);
		}
		return ret;
	}

	/**
	 * 执行存储过程
	 * 
	 * @param id
	 *            SQL模板中存储过程的ID号
	 * @param dbRecord
	 *            DBRecord对象，将存储过程参数与数据库记录进行转换
	 * @return 存储过程中的输出参数
	 * @throws DBException
	 */
	public DBRecord executeProc(String id, DBRecord dbRecord)  throws DBException{
			
		// Calls a stored procedure and returns its out and in-out values as strings in a new
		// record keyed by parameter name.
		SQLTemplate sqlTemplate = MultiDBHelper.getTemplate(dbName, id);
		SQLText sqlText = null;
		String originalSql = sqlTemplate.getSql();
		// In, out and in-out types are merged into one map for the parser; putAll runs in that
		// order, so a name in more than one map takes the type from the last map that holds it.
		Map paramTypeMap = new HashMap();
		Map inMap = null;
		Map outMap = null;
		Map inOutMap = null;

		if (sqlTemplate.getInParamType() != null) {
			inMap = sqlTemplate.getInParamType();
			paramTypeMap.putAll(inMap);
		}
		if (sqlTemplate.getOutParamType() != null) {
			outMap = sqlTemplate.getOutParamType();
			paramTypeMap.putAll(outMap);
		}
		
		if (sqlTemplate.getInOutParamType() != null) {
			inOutMap = sqlTemplate.getInOutParamType();
			paramTypeMap.putAll(inOutMap);
		}
		// parseProc returns the call text and its parameter names in call order, which decides the
		// index each name is bound or registered at.
		sqlText = parser.parseProc(originalSql, paramTypeMap);
		String sql = sqlText.getSql();
		String[] param = sqlText.getFields();
		int[] type = sqlText.getTypes();
		
		if (log.isDebugEnabled()) {
			log.debug("sql=[" + sql + "]");
			for (int i = 0; i < param.length; i++) {
				log.debug("param[" + i + "]:" + param[i]);
				log.debug("type[" + i + "]:" + type[i]);
			}
		}

		CallableStatement ps = null;
		int ret = 0;
		DBRecord res = new DBRecord();
		try {
			ps = getDataStore().getConnection().prepareCall(sql);

			for (int i = 0; i < param.length; i++) {
				// A pure out parameter is only registered and never given an input value.
				if (outMap != null && outMap.containsKey(param[i])) {
					// The type is stored in the template as a string and parsed to an int JDBC
					// type code; a non-numeric string throws NumberFormatException, which the
					// SQLException handler does not catch.
					ps.registerOutParameter(i + 1,new Integer((String) paramTypeMap.get(param[i]))
									.intValue());
				} else {

					// An in-out parameter is registered for output and then also bound as input
					// below.
					if (inOutMap != null && inOutMap.containsKey(param[i])) {
						ps.registerOutParameter(i + 1, new Integer(
								(String) paramTypeMap.get(param[i]))
								.intValue());
					}

					// Input is bound only when the record has that column; a missing column is
					// sent as SQL null instead of failing.
					if (dbRecord.columnSet().contains(param[i])) {
						DBUtil.setParameter(ps, i + 1, type[i], dbRecord,
								param[i]);

						
					} else {
						ps.setObject(i + 1, null);
					}

				}
			}
			
			// Out values are read only after execute, and by the same positions used for
			// registration.
			ps.execute();
			for(int i=0; i<param.length; i++){
				if (outMap != null && outMap.containsKey(param[i])) {
					// String.valueOf turns a null out value into the text "null" rather than a
					// missing entry.
					res.setString(param[i], String.valueOf(ps.getObject(i+ 1)));
				}
				else if (inOutMap != null
						&& inOutMap.containsKey(param[i])) {
					res.setString(param[i], String.valueOf(ps.getObject(i+ 1)));
				}
			}
			ps.close();
			ps = null;
			
		}catch (SQLException e1) {
			// The stack trace is printed to standard error in addition to the log entry below.
			e1.printStackTrace();
			if (log.isErrorEnabled()) {
				log.error("执行SQL模板时出现异常", e1);
			}
            
			 // Here the message of the DBException is the vendor error code from the SQLException,
			 // unlike the query methods, which pass an empty message.
			 DBException e_ret = new DBException(String.valueOf(e1.getErrorCode()), e1);
			e_ret.addScene("SQL", sql);

			throw e_ret;
		} finally {
			if (ps != null)
				DBUtil.closeStatement(ps);
		}
		return res;
	}

	/**
	 * 调用存储过程，返回输出参数和输入输出参数的值
	 */
	public DBRecord queryProc(String id, DBRecord dbRecord) throws DBException {
		// Same steps as executeProc: parameter types are merged, out and in-out parameters
		// registered, inputs bound or set to null, and after execution out and in-out values are
		// returned as strings.
		SQLTemplate sqlTemplate = MultiDBHelper.getTemplate(dbName, id);
		SQLText sqlText = null;
		String originalSql = sqlTemplate.getSql();
		
		Map paramTypeMap = new HashMap();
		Map inMap = null;
		Map outMap = null;
		Map inOutMap = null;

		if (sqlTemplate.getInParamType() != null) {
			inMap = sqlTemplate.getInParamType();
			paramTypeMap.putAll(inMap);
		}
		if (sqlTemplate.getOutParamType() != null) {
			outMap = sqlTemplate.getOutParamType();
			paramTypeMap.putAll(outMap);
		}
		if (sqlTemplate.getInOutParamType() != null) {
			inOutMap = sqlTemplate.getInOutParamType();
			paramTypeMap.putAll(inOutMap);
		}
		sqlText = parser.parseProc(originalSql, paramTypeMap);
		String sql = sqlText.getSql();
		String[] param = sqlText.getFields();
		int[] type = sqlText.getTypes();
		if (log.isDebugEnabled()) {
			log.debug("sql=[" + sql + "]");
			for (int i = 0; i < param.length; i++) {
				log.debug("param[" + i + "]:" + param[i]);
				log.debug("type[" + i + "]:" + type[i]);
			}
		}

		CallableStatement ps = null;
		int ret = 0;
		DBRecord res = new DBRecord();
		try {
			ps = getDataStore().getConnection().prepareCall(sql);

			for (int i = 0; i < param.length; i++) {
				// Pure out parameters are registered only; every other parameter is bound from the
				// record or set to null.
				if (outMap != null && outMap.containsKey(param[i])) {
					ps.registerOutParameter(i + 1,new Integer((String) paramTypeMap.get(param[i]))
									.intValue());
				} else {
					// In-out parameters are registered as outputs and then bound as inputs when
					// the record holds them.
					if (inOutMap != null && inOutMap.containsKey(param[i])) {
						ps.registerOutParameter(i + 1, new Integer(
								(String) paramTypeMap.get(param[i]))
								.intValue());
					}
					if (dbRecord.columnSet().contains(param[i])) {
						DBUtil.setParameter(ps, i + 1, type[i], dbRecord,
								param[i]);
					} else {
						ps.setObject(i + 1, null);
					}
				}
			}
			
			ps.execute();
			// Values are read by position after execution; a null value is stored as the text
			// "null".
			for(int i=0; i<param.length; i++){
				if (outMap != null && outMap.containsKey(param[i])) {
					res.setString(param[i], String.valueOf(ps.getObject(i+ 1)));
				}
				else if (inOutMap != null
						&& inOutMap.containsKey(param[i])) {
					res.setString(param[i], String.valueOf(ps.getObject(i+ 1)));
				}
			}
			ps.close();
			ps = null;
		} catch (SQLException e1) {
			e1.printStackTrace();
			if (log.isErrorEnabled()) {
				log.error("执行SQL模板时出现异常", e1);
			}
            
			// The vendor error code becomes the DBException message, with the SQL attached as a
			// scene.
			DBException e_ret = new DBException(String.valueOf(e1.getErrorCode()), e1);
			e_ret.addScene("SQL", sql);

			throw e_ret;
		} finally {
			if (ps != null)
				DBUtil.closeStatement(ps);
		}
		return res;
	}

	/**
	 * 调用存储过程，把输出参数中的结果集逐行、其它输出值逐个汇总为记录集
	 */
	public DBRecordSet queryRecordsProc(String id, DBRecord dbRecord)
			throws DBException {
		// Calls a procedure and flattens its outputs into one record set, in parameter order. For
		// example, an out cursor followed by an out total gives one record per cursor row, then a
		// one-field record holding the total as a string.
		SQLTemplate sqlTemplate = MultiDBHelper.getTemplate(dbName, id);
		SQLText sqlText = null;
		String originalSql = sqlTemplate.getSql();
		
		Map paramTypeMap = new HashMap();
		Map inMap = null;
		Map outMap = null;
		Map inOutMap = null;

		if (sqlTemplate.getInParamType() != null) {
			inMap = sqlTemplate.getInParamType();
			paramTypeMap.putAll(inMap);
		}
		if (sqlTemplate.getOutParamType() != null) {
			outMap = sqlTemplate.getOutParamType();
			paramTypeMap.putAll(outMap);
		}
		if (sqlTemplate.getInOutParamType() != null) {
			inOutMap = sqlTemplate.getInOutParamType();
			paramTypeMap.putAll(inOutMap);
		}
		sqlText = parser.parseProc(originalSql, paramTypeMap);
		String sql = sqlText.getSql();
		String[] param = sqlText.getFields();
		int[] type = sqlText.getTypes();
		if (log.isDebugEnabled()) {
			log.debug("sql=[" + sql + "]");
			for (int i = 0; i < param.length; i++) {
				log.debug("param[" + i + "]:" + param[i]);
				log.debug("type[" + i + "]:" + type[i]);
			}
		}

		CallableStatement ps = null;
		boolean ret = false;
		DBRecord res = new DBRecord();
		DBRecordSet results = null;
		ResultSet rs = null;
		// Holds the most recent cursor read, so the one left open at the end can be closed in
		// finally.
		int updateCount = -1;
		try {
			ps = getDataStore().getConnection().prepareCall(sql);

			for (int i = 0; i < param.length; i++) {
				if (outMap != null && outMap.containsKey(param[i])) {
					ps.registerOutParameter(i + 1,new Integer((String) paramTypeMap.get(param[i])).intValue());
				} else {
					if (inOutMap != null && inOutMap.containsKey(param[i])) {
						ps.registerOutParameter(i + 1,new Integer((String) paramTypeMap.get(param[i])).intValue());
					}
					if (dbRecord.columnSet().contains(param[i])) {
						DBUtil.setParameter(ps, i + 1, type[i], dbRecord,param[i]);
					} else {
						ps.setObject(i + 1, null);
					}
				}
			}
			
			// The boolean from execute is kept but not used; output is taken only from the
			// registered parameters.
			ret = ps.execute();
			// The set is created right after execution, so a procedure with no out or in-out
			// values returns an empty set.
			results = new DBRecordSet();
			
			for (int i = 0; i < param.length; i++) {
				// A fresh record for each parameter keeps scalar outputs in separate rows.
				res = new DBRecord();
				if (sqlTemplate.getOutParamType() != null
						&& sqlTemplate.getOutParamType().containsKey(param[i])) {
					Object temp = ps.getObject(i + 1);
					// A ResultSet output is treated as a cursor and read row by row; any other
					// value is stored as a string.
					if (temp instanceof ResultSet) {
						// The previous cursor is closed before the variable is switched to the
						// next one, because only the last one is closed in finally.
						DBUtil.closeResultSet(rs);
						rs = (ResultSet) temp;
						while (rs.next()) {
							// Columns are resolved with the template id, so cursor rows use the
							// same column and type mapping as ordinary queries for this template.
							List columnList = ResultMetaData.getcolumnList(rs,
									sqlTemplate.getId());
							DBRecord record_tmp=new DBRecord();
							for (int jj = 0; jj < columnList.size(); jj++) {
								String fieldName = (String) columnList.get(jj);
								int resultType = DBUtil.getFieldType(rs,sqlTemplate.getId(), fieldName);
								DBUtil.getFieldValue(rs, fieldName, resultType,record_tmp);
							}
							results.addRow(record_tmp);
						}
					} else {
						// A non-cursor value becomes a one-field record under its parameter name;
						// a null value is stored as the text "null".
						res.setString(param[i], String.valueOf(temp));
						results.addRow(res);
					}
				}else if (sqlTemplate.getInOutParamType() != null
						&& sqlTemplate.getInOutParamType().containsKey(param[i])) {
					// In-out values are handled exactly like out values: a cursor adds one record
					// per row, any other value adds a one-field record.
					Object temp = ps.getObject(i + 1);
					if (temp instanceof ResultSet) {
						DBUtil.closeResultSet(rs);
						rs = (ResultSet) temp;
						while (rs.next()) {
							List columnList = ResultMetaData.getcolumnList(rs,
									sqlTemplate.getId());
							DBRecord record_tmp=new DBRecord();
							for (int jj = 0; jj < columnList.size(); jj++) {
								String fieldName = (String) columnList.get(jj);
								int resultType = DBUtil.getFieldType(rs,sqlTemplate.getId(), fieldName);
								DBUtil.getFieldValue(rs, fieldName, resultType,record_tmp);
							}
							results.addRow(record_tmp);
						}
					} else {
						res.setString(param[i], String.valueOf(temp));
						results.addRow(res);
					}
				}
			}

			

		} catch (SQLException e1) {
			if (log.isErrorEnabled()) {
				log.error("执行SQL模板时出现异常", e1);
			}

			// Any SQLException becomes a DBException whose message is the vendor error code, with
			// the SQL attached.
			DBException e_ret = new DBException(String.valueOf(e1
					.getErrorCode()), e1);
			e_ret.addScene("SQL", sql);

			throw e_ret;
		} finally {
			// Closes the last cursor read, then the statement, whether or not the call succeeded.
			DBUtil.closeResultSet(rs);

			DBUtil.closeStatement(ps);
		}
		return results;
	}

	/**
	 * Has an empty body, so running this class does nothing.
	 */
	public static void main(String[] args) {

	}

}
