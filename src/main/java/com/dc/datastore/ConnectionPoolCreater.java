/*
 * Builds a commons-pool GenericObjectPool of JDBC connections and registers it under a name with a
 * PoolingDriver. createPool checks its arguments and picks the pool's exhaustion behaviour from a
 * string. It then wires a DriverManagerConnectionFactory into the pool through a
 * PoolableConnectionFactory subclass and registers the pool, after which clients use
 * connectionName as the data source name.
 */
package com.dc.datastore;

import org.apache.commons.dbcp.ConnectionFactory;
import org.apache.commons.dbcp.DriverManagerConnectionFactory;
import org.apache.commons.dbcp.PoolableConnectionFactory;
import org.apache.commons.dbcp.PoolingDriver;
import org.apache.commons.pool.KeyedObjectPoolFactory;
import org.apache.commons.pool.ObjectPool;
import org.apache.commons.pool.impl.GenericObjectPool;

/**
 * 连接池创建器，根据配置创建连接池， 创建完成后，使用connectionName当作数据源名字使用
 */
public class ConnectionPoolCreater {

  /**
   * These are the accepted values of whenExhastedAction, compared case-sensitively with equals.
   */
  private static String WHEN_EXHAUSTED_BLOCK = "block";
  private static String WHEN_EXHAUSTED_FAIL = "fail";
  private static String WHEN_EXHAUSTED_GROW = "grow";

  /**
   * 创建连接池
   * 
   * @param url
   * @param connectionName
   * @param maxActive
   * @param maxWait
   * @param maxIdle
   * @param whenExhastedAction
   * @param user
   * @param pwd
   */
  public static void createPool(String url, String connectionName, int maxActive, long maxWait,
      int maxIdle, String whenExhastedAction, String user, String pwd) {
    GenericObjectPool connectionPool = null;

    if (url == null)
      throw new IllegalArgumentException("null connection url");

    // whenExhastedAction is dereferenced below, so null there throws NullPointerException. Any
    // unmatched value, such as Grow, falls back to blocking, the same as block.
    if (connectionName == null)
      throw new IllegalArgumentException("null connection name");

    // 设置exhast状态下的行为
    if (whenExhastedAction.equals(WHEN_EXHAUSTED_BLOCK))
      connectionPool = new GenericObjectPool(null, maxActive,
          GenericObjectPool.WHEN_EXHAUSTED_BLOCK, maxWait, maxIdle);
    else if (whenExhastedAction.equals(WHEN_EXHAUSTED_FAIL))
      connectionPool = new GenericObjectPool(null, maxActive,
          GenericObjectPool.WHEN_EXHAUSTED_FAIL, maxWait, maxIdle);
    else if (whenExhastedAction.equals(WHEN_EXHAUSTED_GROW))
      connectionPool = new GenericObjectPool(null, maxActive,
          GenericObjectPool.WHEN_EXHAUSTED_GROW, maxWait, maxIdle);
    else
      connectionPool = new GenericObjectPool(null, maxActive,
          GenericObjectPool.WHEN_EXHAUSTED_BLOCK, maxWait, maxIdle);

    // 生成连接源
    DriverManagerConnectionFactory connectionFactory = new DriverManagerConnectionFactory(url, user,
        pwd);

    // 生成连接工厂，同时把连接工厂注册进了连接池
    new MyPCF(connectionFactory, connectionPool, null, null, false, true);

    // 创建连接驱动
    PoolingDriver driver = new PoolingDriver();
    // The driver object is not kept; the registration under connectionName is what later lookups
    // by name use.
    driver.registerPool(connectionName, connectionPool);
  }

  static class MyPCF extends PoolableConnectionFactory {
    public MyPCF(ConnectionFactory connFactory, ObjectPool pool,
        KeyedObjectPoolFactory stmtPoolFactory, String validationQuery, boolean defaultReadOnly,
        boolean defaultAutoCommit) {
      super(connFactory, pool, stmtPoolFactory, validationQuery, defaultReadOnly, defaultAutoCommit);
      // Clearing the inherited default after super replaces the false passed in, so no read-only
      // default is kept for the pooled connections.
      _defaultReadOnly = null;
    }
  }

}
