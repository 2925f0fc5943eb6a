/*
 * Keeps process-wide static maps from database name to its DBMetaData, its SQLParser and its map
 * of SQLTemplate objects keyed by template id. Metadata and parsers are created on first request
 * and reused afterwards, and each parser is built over its database's cached metadata.
 */
package com.dc.db;

import java.util.HashMap;
import java.util.Map;

/**
 * 按数据库名称缓存元数据、SQL模版和SQL解析器，便于访问。
 *
*/

public class MultiDBHelper 
{
	//DBDataBase上所有Table的元数据结构管理类实例的Map，服务于一个数据库
	private static Map  m_DBMetaDatas=new HashMap(5);
	//DBDataBase上所有SQL模版的结构管理类实例的Map，服务于一个数据库
	private static Map  m_DBTemplates=new HashMap(5);
	//DBDataBase上所有SQL解析器管理类实例的Map，服务于一个数据库
	private static Map  m_DBParser=new HashMap(5);
	
	/**
	 * A null name returns null and is never cached.
	 */
	public synchronized static DBMetaData getDBMetaData(String dbName) {
		if(dbName==null)
			return null;
		DBMetaData metaData=(DBMetaData)m_DBMetaDatas.get(dbName);
		if(metaData==null && dbName!=null) {
			metaData=new DBMetaData(dbName);
			m_DBMetaDatas.put(dbName, metaData);
		}
		return metaData;
	}
	
	public static void add(String dbName, SQLTemplate template) {
		Map dbTemplates = (Map)m_DBTemplates.get(dbName);
		if (dbTemplates == null) {
			dbTemplates = new HashMap(101);
			m_DBTemplates.put(dbName, dbTemplates);
		}
		// A template with an id already present replaces the earlier one.
		dbTemplates.put(template.id, template);
	}
	
	public static SQLTemplate getTemplate(String dbName, String templName) {
		return (SQLTemplate)((Map)m_DBTemplates.get(dbName)).get(templName);
	}
	

	public synchronized static SQLParser getParser(String dbName) {
		SQLParser parser = (SQLParser)m_DBParser.get(dbName);
		if (parser == null) {
			parser = new SQLParser(getDBMetaData(dbName));
			m_DBParser.put(dbName, parser);
		}
		return parser;
	}
}
