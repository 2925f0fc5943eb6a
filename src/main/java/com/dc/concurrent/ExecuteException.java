/*
 * Signals a failed pool execution; always built with thread_execute_error.
 */
package com.dc.concurrent;

import com.dc.exception.SystemException;

/**
 * 线程池运行时出错.
 */
public class ExecuteException extends SystemException {

  /**
   * 构造。
   */
  ExecuteException() {
    super("thread_execute_error");
  }

}
