/*
 * Adapts a PooledExecutor to the Executor interface. The constructor sizes the pool from three
 * config attributes and starts its initial threads. execute hands each command to the pool and
 * turns an interruption into an ExecuteException.
 */
package com.dc.concurrent;

import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 默认的线程池实现.
 */
public class DefaultPooledExecutor implements Executor {

  /**
   * 日志记录器.
   */
  private static Log log = LogFactory.getLog(DefaultPooledExecutor.class);

  /**
   * 默认线程池大小
   */
  private static final String ATTR_DEFAULT_SIZE = "default-size";

  /**
   * 最大线程池大小
   */
  private static final String ATTR_MAX_SIZE = "max-size";

  /**
   * 最小线程池大小
   */
  private static final String ATTR_MIN_SIZE = "min-size";

  /**
   * 线程池对象
   */
  private PooledExecutor executor;

  /**
   * 配置对象
   */
  private ExecutorConfig config;

  /**
   * 构造一个线程池对象.
   * 
   * @param config
   */
  public DefaultPooledExecutor(ExecutorConfig config) {
    this.config = config;
    this.executor = new PooledExecutor();
    // Each size is parsed with Integer.parseInt, so a value that is not a decimal integer throws
    // NumberFormatException and no executor is built. For example, max-size 20, min-size 5 and
    // default-size 10 cap the pool at 20 and start 10 threads here.
    executor.setMaximumPoolSize(Integer.parseInt(config
        .getAttribute(ATTR_MAX_SIZE)));
    executor.setMinimumPoolSize(Integer.parseInt(config
        .getAttribute(ATTR_MIN_SIZE)));
    executor.createThreads(Integer.parseInt(config
        .getAttribute(ATTR_DEFAULT_SIZE)));
  }

  /**
   * 得到线程池对象的配置对象.
   * 
   * @return 配置对象
   */
  public ExecutorConfig getConfig() {
    return config;
  }

  /**
   * 执行一个线程.
   * 
   * @param command 要执行的线程
   * @throws ExecuteException 线程池失败
   */
  public void execute(final Runnable command) {
    try {
      executor.execute(command);
    } catch (InterruptedException e) {
      // The interrupt is not rethrown as InterruptedException; it is stored on the new exception
      // under the key exception.
      ExecuteException ex = new ExecuteException();
      ex.addScene("exception", e);
      throw ex;
    }
  }

  /**
   * 停止此线程池.
   * 
   * @param force 是否强制停止
   * @return 是否成功
   */
  public boolean shutdown(boolean force) {
    return false;
  }
}
