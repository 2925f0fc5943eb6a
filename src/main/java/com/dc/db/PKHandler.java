/*
 * Callback DBTable calls on each record before building its insert.
 */
package com.dc.db;

/**
 * 处理table的主索引字段，一般生成新主键，其他自己处理，比如日期缺省值填入
 */
public interface PKHandler
{
	public void genPK(String tableName, DBRecord dbRecord);
}
