package com.dc.concurrent;

import EDU.oswego.cs.dl.util.concurrent.ThreadFactoryUser;

import java.util.Iterator;
import java.util.Vector;

/**
 * 使用Thread实现的线程池.
 */
public class ThreadedExecutor implements Executor {

  /**
   * 线程工厂
   */
  private ThreadFactoryUser threadFactory = new ThreadFactoryUser();

  /**
   * 线程集合
   */
  private Vector v = new Vector(11);

  /**
   * 线程池配置对象
   */
  private ExecutorConfig config;

  /**
   * 执行工作线程.
   * 
   * @param command 工作线程
   * @throws InterruptedException 线程池失败
   */
  public void execute(Runnable command) throws InterruptedException {
    // Thread.interrupted clears the caller's interrupt flag before throwing, per the Executor
    // contract.
    if (Thread.interrupted())
      throw new InterruptedException();
    Thread thread = threadFactory.getThreadFactory().newThread(command);
    thread.start();
    // Finished threads are dropped from v before each add, so a forced shutdown reaches every
    // thread that is still running.
    synchronized (this) {
      Iterator i = v.iterator();
      while (i.hasNext()) {
        if (!((Thread) i.next()).isAlive())
          i.remove();
      }
      v.add(thread);
    }
  }

  /**
   * 停止线程池.
   * 
   * @param force 是否强制停止
   * @return 是否成功
   */
  public boolean shutdown(boolean force) {
    // Without force nothing is stopped; true is returned either way.
    if (force)
      interruptAll();
    return true;
  }

  /**
   * 停止所有线程.
   */
  private synchronized void interruptAll() {
    Iterator i = v.listIterator();
    while (i.hasNext()) {
      Thread t = (Thread) i.next();
      if (!t.isInterrupted())
        t.interrupt();
    }
  }

  /**
   * 读取线程池配置对象.
   * 
   * @return 配置对象
   */
  public ExecutorConfig getConfig() {
    return config;
  }

  /**
  * 设置线程池配置对象.
  */
  public void setConfig(ExecutorConfig config) {
    this.config = config;
  }

}
