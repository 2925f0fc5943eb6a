/*
 * Wraps each JDBC object handed in so that its calls go through a JDBCInformixProxy holding that
 * object. The four public methods differ only in the interface they pass to wrap. The proxy
 * implements just that one interface, so a caller cannot cast it back to the driver's own class.
 */
package com.dc.datastore;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Informix的JDBC封装：返回以JDBCInformixProxy为处理器的动态代理，在GBK与ISO8859_1之间转换SQL和字符串。
 */
public class JDBCInformixWrapper implements JDBCWrapper {

	public Connection getConnectionWrapper(Connection conn) {
		return (Connection)wrap(conn, Connection.class);
	}

	public Statement getStatementWrapper(Statement stmt) {
		return (Statement)wrap(stmt, Statement.class);
	}

	public PreparedStatement getPreparedStatementWrapper(PreparedStatement pstmt) {
		return (PreparedStatement)wrap(pstmt, PreparedStatement.class);
	}

	public ResultSet getResultSetWrapper(ResultSet rs) {
		return (ResultSet)wrap(rs, ResultSet.class);
	}

	private Object wrap(Object target, Class type) {
		// A null target stays null instead of becoming a proxy around nothing.
		if (target == null)
			return null;
		return Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type},
				new JDBCInformixProxy(target));
	}
}
