package com.dc.concurrent;

/**
 * 线程池接口.
 */
public interface Executor {

  /**
   * 执行一个线程.
   * 
   * @param command 要执行的线程
   * @throws InterruptedException 线程池失败	 
   */
  void execute(Runnable command) throws InterruptedException;

  /**
   * 停止此线程池.
   * 
   * @param force 是否强制停止
   * @return 是否成功
   */
  boolean shutdown(boolean force);

  /**
   * 得到线程池对象的配置对象.
   * 
   * @return 配置对象
   */
  ExecutorConfig getConfig();
}
