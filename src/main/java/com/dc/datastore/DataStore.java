/*
 * Wraps one DataStoreInterface and adds a transaction token and a reference count on top of it.
 * begin hands out a token object only to the caller that opens a local transaction, and commit or
 * rollback act only when given that same object, so nested begin/commit pairs collapse into the
 * outermost one. For global transactions the token comes from UserTransactionHelper. A commit, a
 * rollback or a forced close resets the count and the token and closes the underlying
 * implementation.
 */
package com.dc.datastore;

import java.sql.Connection;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 数据访问对象. 用于取得PersistenceManager,把资源分配与回收锁定在一个线程之内.不要在线程之间引用数据访问对象.
 * <p>
 * 直接访问持久层是业务逻辑层与持久层耦合过紧的表现，要使得业务逻辑层脱离持久层的具体知识从而达到使两者独立变化的目标.
 * 不建议往一个业务逻辑中传入PersistenceManager， 那样耦合过紧。
 */
public class DataStore {

  /**
   * 日志对象.
   */
  private static Log logger = LogFactory.getLog(DataStore.class);

  /**
   * 内部数据错破实现.
   */
  protected DataStoreInterface dsimpl;

  /**
   * 数据源引用的计数.
   */
  protected int ref = 0;

  /**
   * 全局事务标识符，由事务管理器提供.
   */
  Object tx_keepsake = null;

  /*
   * 本地数据源标识
   */
  private String name;

  /**
   * 利用特定的一个内部数据错破实现构造数据访问对象.
   * 
   * @param dsimpl 内部数据错破实现
   */
  protected DataStore(DataStoreInterface dsimpl) {
    this.dsimpl = dsimpl;
    this.ref = 0;
  }

  /**
   * 创建默认的DataStore对象.由于没有指定JDBC来源，此实现类中的getConnection()和getIndependentConnection()将无法使用!
   * 
   * @return 默认的DataStore实现
   */
  public static DataStore getDataStore() {
    // Each call builds a new DataStore over a no-argument JDBCDataStoreImpl.
    DataStore ds = null;
    if (ds == null) {
      DataStoreInterface dsimpl = new JDBCDataStoreImpl();
      ds = new DataStore(dsimpl);
      if (logger.isInfoEnabled()) {
        logger.info("创建" + ds);
      }
    } else {
      if (logger.isInfoEnabled()) {
        logger.info("获取" + ds);
      }
    }
    return ds;
  }

  /**
   * PersistenceManager在持久层实现中代表从JDBC分配的一个连接.Connection的标准实现应该是使用连接池.
   * 如果讲要使用PersistenceManager，使用完毕后应该调用close()方法；
   * 然后在使用完所有PersistenceManager之后应该调用，以达到连接池中连接管理的目的.
   * 
   * @return PersistenceManager
   */
  public PersistenceManager getPersistenceManager() {
    return dsimpl.getPersistenceManager();
  }

  /**
   * 获取一个独立的JDBC连接.所谓独立是指与PersistenceManager所持有的连接不是一个连接.
   * 
   * @return java.sql.Connection
   */
  public java.sql.Connection getIndependentConnection() {
    return dsimpl.getIndependentConnection();
  }

  /**
   * Same as getIndependentConnection(), but the given database credentials are passed straight to
   * the implementation.
   */
  public java.sql.Connection getIndependentConnection(String dbusername, String dbpassword) {
    return dsimpl.getIndependentConnection(dbusername, dbpassword);
  }

  /**
   * 获取一个可用的原始的JDBC连接，该连接可使用连接池实现. 此连接不关联事务.
   * 
   * @return JDBC连接
   */
  public java.sql.Connection getConnection() {
    return dsimpl.getConnection();
  }

  public java.sql.Connection getConnection(String user, String pwd) {
    return dsimpl.getConnection(user, pwd);
  }

  /**
   * 提交JDBC事务，关闭数据源.
   * 
   * @param keepsake 事务标识符
   * @return 0,提交成功，1,不是当前事务忽略
   * @throws PMException 提交时发发生错误
   */
  public int commit(Object keepsake) throws PMException {
    // Tokens are compared by identity. After begin returns T to an outer caller and null to an
    // inner one, the inner commit(null) returns 1 and does nothing; only commit(T) commits and
    // closes.
    if (keepsake == null || keepsake != tx_keepsake) {
      return 1;
    } else {
      dsimpl.commit();
      close(true);
      tx_keepsake = null;
      return 0;
    }
  }

  /**
   * 回滚JDBC事务，关闭数据源.
   * 
   * @param keepsake 事务标识符
   * @return 0,回滚成功
   * @throws PMException 不是当前事务，或回滚时发生错误
   */
  public int rollback(Object keepsake) throws PMException {
    // Unlike commit, a missing or foreign token is an error here rather than a silent no-op.
    if (keepsake == null || keepsake != tx_keepsake) {
      throw new PMException("LocalTransactionNeedRollback");
    } else {
      dsimpl.rollback();
      close(true);
      tx_keepsake = null;
      return 0;
    }
  }

  /**
   * 开始事务.
   * 
   * @return 如果当前线程已经在事务中，则返回null，如果可以开始事务，则不为null
   * @throws PMException 开启事务失败
   */
  public Object begin() throws PMException {
    // In a global transaction every call asks UserTransactionHelper for a new token and overwrites
    // the stored one; only the local branch refuses a second begin.
    if (dsimpl.isGlobalTx()) {
      tx_keepsake = UserTransactionHelper.begin();
      return tx_keepsake;
    } else {
      // A second local begin while a token is held returns null and starts nothing, so that
      // caller's later commit is ignored.
      if (tx_keepsake == null) {
        dsimpl.begin();
        tx_keepsake = new Object();
        return tx_keepsake;
      } else {
        return null;
      }
    }
  }

  /**
   * 回滚JDBC事务，不关闭数据源.
   * 
   * @throws PMException
   */
  public void rollbackAndResume() throws PMException {
    dsimpl.rollbackAndResume();
  }

  /**
   * 提交JDBC事务，不关闭数据源.
   */
  public void commitAndResume() {
    dsimpl.commitAndResume();
  }

  /**
   * close resource. 减少一次引用计数，不强制关闭资源.
   */
  public void close() {
    // Only decrements ref and logs; the implementation stays open until close(true), commit or
    // rollback.
    release();
    close(false);
  }

  /**
   * close resource. 强制关闭时清零引用计数、清除事务标识并关闭内部实现; 否则只记录日志.
   * 
   * @param force 是否强制关闭
   */
  public void close(boolean force) {
    if (logger.isInfoEnabled()) {
      logger.info("释放" + this);
    }

    // A forced close zeroes the count whatever its value and drops any open transaction token
    // before closing the implementation.
    if (force) {
      ref = 0;
      tx_keepsake = null;
      dsimpl.close();
    }
  }

  /**
   * flush对象到Connection,因为缺省情况下，持久对象对事务隔离安全不敏感. 不通过flush(),
   * 不能保证另外connection看到混和连接上的修改.
   */
  public void flush() {
    PersistenceManager pm = dsimpl.getPersistenceManager();
    if (pm != null) {
      pm.flush();
    }
  }

  /**
   * 增加资源引用数量,表示又有一次操作需要此DataStore(启动一个事务是一次操作)
   * 
   * @return 数据源引用的计数
   */
  private int addRef() {
    return ++ref;
  }

  /**
   * 释放资源引用数量.同上
   * 
   * @return 数据源引用的计数
   */
  private int release() {
    return --ref;
  }

  /**
   * gc这个DataStore,关闭资源.
   */
  public void finalize() throws Throwable {
    super.finalize();
    close(true);
  }

  /**
   * @return 本地数据源名字
   */
  public String getName() {
    return name;
  }

  /**
   * @param string 本地数据源名字
   */
  public void setName(String string) {
    name = string;
  }

  /**
   * 设置数据源属性.
   */
  public void setProperties(Properties p) {
    dsimpl.setProperties(p);
  }

}
