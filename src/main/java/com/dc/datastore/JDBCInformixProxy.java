/*
 * Intercepts calls on JDBC objects and converts SQL text and string parameters from GBK to
 * ISO8859_1 on the way in, and converts strings read from getString back again. Statements and
 * result sets that the calls return are passed through JDBCInformixWrapper before the caller gets
 * them. Any other call goes unchanged to the target.
 */
package com.dc.datastore;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Informix动态代理类。对SQL语句和字符串在GBK与ISO8859_1之间进行转换。
 */
public class JDBCInformixProxy implements InvocationHandler {
	private static Log logger = LogFactory.getLog(JDBCInformixProxy.class);
	private Object target;
	private JDBCInformixWrapper wrapper;

	public JDBCInformixProxy(Object target) {
		this.target = target;
		wrapper = new JDBCInformixWrapper();
	}

	/**
	 * Dispatch is by method name only, whatever interface declares the method, and argument arrays
	 * are changed in place before the real call.
	 */
	public Object invoke(Object proxy, Method method, Object[] args)
		throws Throwable {
		try {
		String name = method.getName();
		if ("prepareStatement".equals(name)) {
			PreparedStatement stmt;
			if (logger.isDebugEnabled())
				logger.debug("PrepareStatement:" + args[0]);
			// Each GBK byte becomes one ISO8859_1 character, so a two-byte Chinese character
			// becomes two characters for the driver.
			args[0] = convertTo((String)args[0]);
			stmt = (PreparedStatement)method.invoke(target, args);
			return wrapper.getPreparedStatementWrapper(stmt);
		} else if ("createStatement".equals(name)) {
			Statement stmt;
			if (logger.isDebugEnabled())
				logger.debug("CreateStatement");
			stmt = (Statement)method.invoke(target, args);
			return wrapper.getStatementWrapper(stmt);
		} else if ("executeQuery".equals(name)) {
			ResultSet rs;
			if (logger.isDebugEnabled())
				if (args != null && args.length > 0)
					logger.debug("ExecuteQuery:" + args[0]);
				else
					logger.debug("ExecuteQuery");
			if (args != null && args.length > 0)
				args[0] = convertTo((String)args[0]);
			rs = (ResultSet)method.invoke(target, args);
			return wrapper.getResultSetWrapper(rs);
		} else if ("getResultSet".equals(name)) {
			ResultSet rs;
			rs = (ResultSet)method.invoke(target, args);
			return wrapper.getResultSetWrapper(rs);
		} else if ("execute".equals(name) || "executeUpdate".equals(name)) {
			if (args != null && args.length > 0)
				args[0] = convertTo((String)args[0]);
		} else if ("setString".equals(name) || "updateString".equals(name)) {
			// Only the two-argument form (index or column name, value) is converted.
			if (args.length == 2)
				args[1] = convertTo((String)args[1]);
		} else if ("getString".equals(name)) {
			if (logger.isDebugEnabled())
				logger.debug("GetString:" + args[0]);
			String s = (String)method.invoke(target, args);
			return convertFrom(s);
		}
		return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			// Unwraps the reflection exception so callers see the target's own SQLException or
			// runtime exception.
			throw e.getTargetException();
		}
	}

	// 说明：当数据库的字符集是8859－1时，把sql语句转换为8859－1
	private String convertTo(String str) {
		// Null passes through, and an unsupported encoding returns the string unchanged.
		if (str == null)
			return str;
		try {
			return new String(str.getBytes("GBK"), "ISO8859_1");
		} catch (UnsupportedEncodingException e) {
			return str;
		}
	}

	// 说明：当数据库的字符集是8859－1时，把 从数据库中
	// 获得的字符串转换为汉字字符
	private String convertFrom(String str) {
		if (str == null)
			return str;
		try {
			// Reverses convertTo: the ISO8859_1 characters are turned back into bytes and decoded
			// as GBK.
			return new String(str.getBytes("ISO8859_1"), "GBK");
		} catch (UnsupportedEncodingException e) {
			return str;
		}
	}

}
