/*
 * The contract that DataStore delegates to. It hands out the PersistenceManager and raw
 * connections, and drives local begin, commit and rollback, with resume variants that keep the
 * resource open. It also closes, reports whether transactions are global, and accepts properties.
 */
package com.dc.datastore;

import java.sql.Connection;
import java.util.Properties;

/**
 * Connection/PersistenceManager 受管理对象错破实现接口.
 * <p>
 * 持久层不适合独立凋用， 以避免业务层与持久层的过紧耦合.
 */
public interface DataStoreInterface {
  public PersistenceManager getPersistenceManager();

  public Connection getIndependentConnection();

  public Connection getIndependentConnection(String dbusername, String dbpassword);

  public Connection getConnection();

  public Connection getConnection(String user, String pwd);

  public void commit();

  public void rollback();

  public void begin();

  public void rollbackAndResume();

  public void commitAndResume();

  public void close();

  public boolean isGlobalTx();

  public void setProperties(Properties p);

}
