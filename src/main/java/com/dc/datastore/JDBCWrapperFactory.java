/*
 * Picks a JDBCWrapper by driver class name; callers treat a null result as no wrapping.
 */
package com.dc.datastore;

/**
 * JDBC封装工厂类。当前不提供任何封装，始终返回空。
 */
public class JDBCWrapperFactory {
	public static JDBCWrapper getWrapper(String driver) {
		return null;
	}
}
