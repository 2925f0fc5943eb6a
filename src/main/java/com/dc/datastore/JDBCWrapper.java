/*
 * Lets a database-specific implementation put its own Connection, Statement, PreparedStatement and
 * ResultSet objects in place of the driver's.
 */
package com.dc.datastore;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * JDBC封装接口。
 */
public interface JDBCWrapper {
	public Connection getConnectionWrapper(Connection conn);
	public Statement getStatementWrapper(Statement stmt);
	public PreparedStatement getPreparedStatementWrapper(PreparedStatement pstmt);
	public ResultSet getResultSetWrapper(ResultSet rs);
}
