package com.dc.concurrent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 线程池管理对象.
 */
public class ExecutorManager {

  /**
   * 线程池组.
   */
  private static Map execs = new HashMap(11);

  /**
   * 得到一个线程池.
   * 
   * @param name 线程池名称
   * @return 线程池对象
   */
  public static Executor getExecutor(String name) {
    return (Executor) execs.get(name);
  }

  /**
   * 添加一个线程池.
   * 
   * @param executor 线程池对象
   */
  public static void addExecutor(Executor executor) {
    // Keyed by config name. A second executor with the same name replaces the first, and a null
    // config throws NullPointerException.
    execs.put(executor.getConfig().getName(), executor);
  }

  /**
   * 判断是否有指定名称的线程池.
   * 
   * @param name 线程池名称
   * @return 是否
   */
  public static boolean hasExecutor(String name) {
    return execs.containsKey(name);
  }

  /**
   * 得到所有线程池的名称遍历.
   * 
   * @return 线程池的名称遍历
   */
  public static Iterator iterator() {
    return execs.keySet().iterator();
  }

  /**
   * 得到线程池的个数.
   * 
   * @return 线程池的个数
   */
  public static int size() {
    return execs.size();
  }
}
