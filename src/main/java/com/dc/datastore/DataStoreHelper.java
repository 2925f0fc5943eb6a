/*
 * Reports whether a Properties set selects DataSource connection mode: true only when
 * db.jdbc.connection.mode is exactly datasource, and false when it is missing or different.
 */
package com.dc.datastore;

import java.util.Properties;

public class DataStoreHelper {

  /**
   * 定义DB字段名
   */
  private static final String DATA_SOURCE = "datasource";

  /**
   * 判断Connection mode 是否为 DataSource模式
   * 
   * @param p
   * @return
   */
  public static boolean isDataSource(Properties p) {
    boolean result = false;
    String label = (String) p.get("db.jdbc.connection.mode");
    if (DATA_SOURCE.equals(label)) {
      result = true;
    }
    return result;
  }

}
