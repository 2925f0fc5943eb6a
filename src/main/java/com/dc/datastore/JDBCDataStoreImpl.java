/*
 * Reads database settings from a properties resource, or from a supplied Properties, into static
 * fields that every instance shares. Each instance then lazily opens one connection, through a
 * JDBC driver or a JNDI DataSource, and hands it out inside a ConnectionWrapper. Transactions are
 * either global, delegated to UserTransactionHelper, or local, where autocommit is switched off on
 * the held connection. A local begin() issued before any connection exists is remembered in
 * need_begin and replayed when getConnection opens one. close() and discardConn() clear the held
 * connection, so the next getConnection opens a fresh one.
 */
package com.dc.datastore;

import com.dc.exception.SystemException;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 本类是JDBC持久管理系统的实现类,从system.properties
 * 中读入系统参数，采用JDBC方式连接数据库。不同的JDBC实现有一些差别，
 * 采用Wrapper机制解决这个问题。
 */
public class JDBCDataStoreImpl implements DataStoreInterface {
	private static Log logger = LogFactory.getLog(JDBCDataStoreImpl.class);
	/**
	 * Holds the raw contents of the configuration resource; it is static, so each no-argument
	 * construction reloads it into the same object.
	 */
	private static Properties prop = new Properties();
	private static String configFile = "/system.properties";
	/**
	 * When non-null, it is applied to every connection this class opens, both held and
	 * independent.
	 */
	private static JDBCWrapper wrapper;
	/**
	 * Raw connection held by this instance; null means none is open, and getConnection, begin,
	 * commit and rollback all branch on it.
	 */
	private Connection conn;
	/**
	 * The object callers receive; it is rebuilt each time conn is newly opened and cleared by
	 * close().
	 */
	private Connection connWrapper;
	/**
	 * Set when a local begin() arrives with no connection open, so the transaction starts as soon
	 * as getConnection opens one.
	 */
	private boolean need_begin = false;
	/**
	 * Caches the Driver found for each url+user key, shared across instances and threads; for
	 * example, url "jdbc:x" with user "u1" is stored under "jdbc:xu1".
	 */
	private static Map driverMap = Collections.synchronizedMap(new HashMap());
	/**
	 * Records driver class names already loaded with Class.forName; only the keys matter, and
	 * every value is null.
	 */
	private static Map driverClassMap = Collections.synchronizedMap(new HashMap());
	/**
	 * Default credentials passed to Driver.connect when no user is given to getConnection.
	 */
	private static Properties connProp = new Properties();
    /**
     * These settings come from the db.jdbc.* keys and are static, so the most recent constructor
     * or setProperties call decides them for all instances.
     */
    private static String transactionMode;
    private static String dbms;
    private static String connectionMode;
    private static String driver;
    private static String url;
    private static String datasource;
    private static String user;
    private static String password;

	/**
	 * 构造函数，读入系统参数。
	 */
	public JDBCDataStoreImpl() {
		try {
			// getResourceAsStream returns null when the resource is absent; Properties.load then
			// throws NullPointerException, which the IOException handler below does not catch.
			InputStream in = JDBCDataStoreImpl.class.getResourceAsStream(configFile);
			try {
				prop.load(in);
			} finally {
				if (in != null)
					in.close();
			}
            transactionMode = (String)prop.get("db.jdbc.transaction.mode");
            dbms = (String)prop.get("db.jdbc.dbms");
            connectionMode = (String)prop.get("db.jdbc.connection.mode");
            driver = (String)prop.get("db.jdbc.driver");
            url = (String)prop.get("db.jdbc.url");
			datasource= (String)prop.get("db.jdbc.datasource");
            user = (String)prop.get("db.jdbc.user");
            password = (String)prop.get("db.jdbc.password");
			// The wrapper is chosen from the driver class name.
			wrapper = JDBCWrapperFactory.getWrapper(driver);
            connProp.setProperty("user", user);
            connProp.setProperty("password", password);
		}catch (IOException e) {
			if (logger.isErrorEnabled())
				logger.error("IOException:", e);
			throw new SystemException("NoSystemConfig");
		}
	}
    
    /**
     * Takes its settings from p directly and never reads the configuration resource.
     */
    public JDBCDataStoreImpl(Properties p) {
        setProperties(p);
    }

	/**
	 * 本函数返回空指针。
	 * @return PersistenceManager
	 */
	public PersistenceManager getPersistenceManager() {
		return null;
	}

	/**
	 * 本函数产生一个与数据库独立的连接。
	 * @return Connection
	 */
	public Connection getIndependentConnection() {
        return getIndependentConnection(user, password);
	}
    
    /**
     * Opens a new connection through DriverManager on each call and never stores it in conn, so
     * this instance's begin, commit, rollback and close do not touch it; the caller owns it and
     * must close it.
     */
    public Connection getIndependentConnection(String user, String password) {
        try {
            Connection independConn = null;
            // Loading and instantiating the driver class lets it register itself with
            // DriverManager before getConnection is called.
            Class.forName(driver).newInstance();
            // A null or empty user selects the URL-only overload, so no credentials are sent.
            if (user!=null && !"".equals(user))
                independConn = DriverManager.getConnection(url,user,password);
            else
                independConn = DriverManager.getConnection(url);
            if (logger.isInfoEnabled())
                logger.info("创建独立JDBC数据库连接");
            if (wrapper!=null)
                independConn = wrapper.getConnectionWrapper(independConn);       
            return independConn;
        } catch (ClassNotFoundException ex) {
            PMException e = new PMException("LoadDriverFail", ex);
            e.addScene("driver",driver);
            e.addScene("url",url);
            if (user!=null && !"".equals(user)) {
                e.addScene("user", user);
                e.addScene("password","******");
            }
            throw e;
        } catch (SQLException ex) {
            PMException e = new PMException("CreateConnectionFail", ex);
            e.addScene("driver",driver);
            e.addScene("url",url);
            if (user!=null && !"".equals(user)) {
                e.addScene("user", user);
                e.addScene("password","******");
            }
            throw e;
        } catch (Exception ex) {
            PMException e = new PMException("CreateConnectionFail", ex);
            e.addScene("driver",driver);
            e.addScene("url",url);
            if (user!=null && !"".equals(user)) {
                e.addScene("user", user);
                e.addScene("password","******");
            }
            throw e;
        }        
    }

	/**
	 * 产生数据库连接，有则返回，无则新建。
	 * @return Connection
	 */
	public Connection getConnection() {
		return getConnection(user, password);
	}

	/**
	 * 产生数据库连接，有则返回，无则新建。
	 * @return Connection
	 */
	public Connection getConnection(String user, String password) {
		// Only the first call opens a connection; while conn is non-null, later calls return the
		// same connWrapper and ignore the user and password they are given.
		if (conn == null) {
            if (logger.isDebugEnabled())
                logger.debug("创建JDBC数据库连接");
            // The driver path is taken unless the mode is exactly "datasource" and a datasource
            // name is set; for example, mode "datasource" with a null datasource still uses the
            // driver.
            if (!"datasource".equals(connectionMode) || "".equals(datasource) || datasource==null)
                try {
                    Driver driv = null;
                    // Each driver class is loaded once per JVM, whichever instance asks first.
                    if (!driverClassMap.containsKey(driver)) {
                        Class.forName(driver);
                        driverClassMap.put(driver, null);
                    }
                    // The Driver is looked up once per url+user; a null user makes the key end in
                    // "null", as in "jdbc:xnull".
                    if (!driverMap.containsKey(url+user))
                        driverMap.put(url+user, driv = DriverManager.getDriver(url));
                    else
                        driv = (Driver)driverMap.get(url+user);
                    // An explicit user gets a fresh Properties; otherwise connProp supplies the
                    // configured credentials.
                    if (user!=null && !"".equals(user)){
                        Properties p = new Properties();
                        p.setProperty("user", user);
                        p.setProperty("password", password);
                        conn = driv.connect(url, p);
                    }
                    else
                        conn = driv.connect(url,connProp);
                    // For an Informix dbms, this statement runs on every newly opened connection
                    // before it is returned.
                    if ("informix".equalsIgnoreCase(dbms)) {
                        Statement stmt = conn.createStatement();
                        stmt.executeUpdate("set lock mode to wait 120");
                    }
                } catch (ClassNotFoundException ex) {
                    // No discardConn here, because conn has not been assigned when Class.forName
                    // fails.
                    PMException e = new PMException("LoadDriverFail", ex);
                    e.addScene("driver",driver);
                    e.addScene("url",url);
                    if (user!=null && !"".equals(user)) {
                        e.addScene("user", user);
                        e.addScene("password","******");
                    }
                    throw e;
                } catch (SQLException ex) {
                    // Closes a connection that opened but failed later, for example at the
                    // Informix statement, so conn is null again and the next call retries.
                    discardConn();
                    PMException e = new PMException("CreateConnectionFail", ex);
                    e.addScene("driver",driver);
                    e.addScene("url",url);
                    if (user!=null && !"".equals(user)) {
                        e.addScene("user", user);
                        e.addScene("password","******");
                    }
                    throw e;
                } catch (Exception ex) {
                    discardConn();
                    PMException e = new PMException("CreateConnectionFail", ex);
                    e.addScene("driver",driver);
                    e.addScene("url",url);
                    if (user!=null && !"".equals(user)) {
                        e.addScene("user", user);
                        e.addScene("password","******");
                    }
                    throw e;
                }
			else {
                if (logger.isDebugEnabled())
                    logger.debug("Create DB Connection by DataSource:"+datasource);
                try {
                    InitialContext ctx = new InitialContext();
                    // Looks the DataSource up by its configured JNDI name on every open.
                    DataSource ds = (DataSource)ctx.lookup(datasource);
                    if (user!=null && !"".equals(user))
                        conn = ds.getConnection(user,password);
                    else
                        conn = ds.getConnection();
                } catch (SQLException ex) { 
                    PMException e = new PMException("CreateConnectionFail", ex);
                    e.addScene("datasource",datasource);
                    if (user!=null && !"".equals(user)) {
                        e.addScene("user", user);
                        e.addScene("password","******");
                    }
                    throw e;
                } catch (NamingException ex) {
                    PMException e = new PMException("GetDataSourceFail", ex);
                    e.addScene("datasource",datasource);
                    if (user!=null && !"".equals(user)) {
                        e.addScene("user", user);
                        e.addScene("password","******");
                    }
                    throw e;
                }
            }
            // Replays a deferred local begin; need_begin stays set, so each connection reopened
            // after a failure is also put into a transaction until close() resets it.
            if (need_begin) {
                try {
                    begin();
                } catch (RuntimeException ex) {
                    // Drops the connection if begin fails, so no connection left in autocommit
                    // mode is handed out.
                    discardConn();
                    throw ex;
                }
            }
            if (wrapper!=null) {
                conn = wrapper.getConnectionWrapper(conn);
            }
			// The wrapper is built last, around the possibly database-wrapped connection.
			this.connWrapper = new ConnectionWrapper(conn);
		}
		return connWrapper;
	}

	/**
	 * 启动一个新的事务。
	 */
	public void begin() {
		// Global mode only requires the exact, case-sensitive value "global"; begin_tx leaves an
		// already active global transaction as it is.
		if (this.transactionMode!=null && "global".equals(this.transactionMode)) {
			UserTransactionHelper.begin_tx();
            if (logger.isInfoEnabled())
                logger.info("启动全局事务");
        }
		else {
			// With a local connection, autocommit is switched off; without one, the start is
			// deferred to getConnection.
			if (this.conn!=null) {
				try {
					conn.setAutoCommit(false);
                    if (logger.isInfoEnabled())
                        logger.info("启动本地事务");
				} catch (SQLException ex) {
					throw new PMException("SetAutoCommitFail",ex);
				}
			} else
				need_begin = true;
		}
    }

	/**
	 * 提交一个事务。
	 */
	public void commit() {
		// A local commit with no connection open does nothing, and autocommit stays off
		// afterwards, so the connection remains in manual-commit mode.
		if (this.transactionMode!=null && "global".equals(this.transactionMode)) {
			UserTransactionHelper.commit();
            if (logger.isInfoEnabled())
                logger.info("提交全局事务");
        }
		else {
			if (this.conn!=null) {
				try {
					conn.commit();
                    if (logger.isInfoEnabled())
                        logger.info("提交本地事务");
				} catch (SQLException ex) {
					throw new PMException("CommitTransactionFail", ex);
				}
			}
		}
	}

	/**
	 * 回滚一个事务。
	 */
	public void rollback() {
		// As with commit, a local rollback with no open connection is silently skipped.
		if (this.transactionMode!=null && "global".equals(this.transactionMode)) {
			UserTransactionHelper.rollback();
            if (logger.isInfoEnabled())
                logger.info("回滚全局事务");
        }
		else {
			if (this.conn!=null) {
				try {
					conn.rollback();
                    if (logger.isInfoEnabled())
                        logger.info("回滚本地事务");
				} catch (SQLException ex) {
					throw new PMException("RollbackTransactionFail", ex);
				}
			}
		}
	}

	/**
	 * 回滚一个事务并启动新事务。
	 */
	public void rollbackAndResume() {
		// In global mode the helper is called directly; in local mode begin() keeps the same
		// connection in manual-commit mode for the next unit of work.
		if (this.transactionMode!=null && "global".equals(this.transactionMode)) {
			UserTransactionHelper.rollback();
			UserTransactionHelper.begin_tx();
		}
		else {
			this.rollback();
			this.begin();
		}
	}

	/**
	 * 提交一个事务并启动新事务。
	 */
	public void commitAndResume() {
		if (this.transactionMode!=null && "global".equals(this.transactionMode)) {
			UserTransactionHelper.commit();
			UserTransactionHelper.begin_tx();
		}
		else {
			this.commit();
			this.begin();
		}
	}

	/**
	 * 关闭数据库连接。
	 */
	public void close() {
		try {
			// Fields are cleared whenever a connection is held, even if it was already closed or
			// closing fails. A close failure is logged, not thrown.
			if (this.conn!=null && !conn.isClosed())
            {
				this.conn.close();
                if (logger.isInfoEnabled())
                    logger.info("关闭JDBC数据库连接");
			}
		} catch (SQLException ex) {
			if (logger.isErrorEnabled())
				logger.error("SQLException:", ex);
		} finally {
			// Reset happens only when a connection was held, so calling close() before any
			// connection was opened leaves a pending need_begin in place.
			if (this.conn!=null) {
				conn = null;
				this.connWrapper = null;
				need_begin = false;
			}
		}
	}

	/**
	 * Closes conn quietly and clears it when the connection could not be fully set up.
	 */
	private void discardConn() {
		// Unlike close(), it leaves connWrapper and need_begin untouched; getConnection reassigns
		// connWrapper before returning.
		try {
			if (conn != null)
				conn.close();
		} catch (SQLException ex) {
			if (logger.isErrorEnabled())
				logger.error("SQLException:", ex);
		}
		conn = null;
	}

	/**
	 * 判断事务是否是全局事务。
	 * @return boolean
	 */
	public boolean isGlobalTx() {
		return this.transactionMode!=null && "global".equals(this.transactionMode);
	}
    
    /**
     * 根据参数重设持久管理器的各项参数。
     * @param p Properties
     */
    public void setProperties(Properties p) {
        // Replaces the shared settings for every instance but does not affect an already open
        // conn, and the driver caches keep their earlier entries.
        transactionMode = (String)p.get("db.jdbc.transaction.mode");
        dbms = (String)p.get("db.jdbc.dbms");
        connectionMode = (String)p.get("db.jdbc.connection.mode");
        driver = (String)p.get("db.jdbc.driver");
        url = (String)p.get("db.jdbc.url");
        datasource= (String)p.get("db.jdbc.datasource");
        user = (String)p.get("db.jdbc.user");
        password = (String)p.get("db.jdbc.password");
        wrapper = JDBCWrapperFactory.getWrapper(driver);
        connProp.setProperty("user", user);
        connProp.setProperty("password", password);
    } 
}
