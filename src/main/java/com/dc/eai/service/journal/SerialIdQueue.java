/*
 * Holds pre-generated serial ids in one static bounded queue that the producer thread fills and
 * consumers draw from.
 */
package com.dc.eai.service.journal;

import EDU.oswego.cs.dl.util.concurrent.BoundedLinkedQueue;

/**
 * Title: 平台跟踪号队列
 * Description:静态类，负责取平台跟踪号和放入平台跟踪号
 *
 */
public class SerialIdQueue {

  /**
   * Capacity of 2000; putSerialId waits while the queue is full.
   */
  private static final BoundedLinkedQueue queue = new BoundedLinkedQueue(2000);

  private SerialIdQueue() {
  }

  /**
   * get the serialId.
   */
  public synchronized static String getSerialId() {
    String id = null;
    try {
      // Returns null on an empty queue instead of waiting; because the method is synchronized on
      // the class, no other getSerialId caller can empty the queue between this check and take.
      if(queue.size()<1){
         return id;
      }
      id = (String) queue.take();
    } catch (InterruptedException e) {
      throw new IllegalStateException("get_serial_id_error");
    }
    return id;
  }

  /**
   * put the serialId.
   */
  public static void putSerialId(String serialId) {
    try {
      queue.put(serialId);
    } catch (InterruptedException e) {
      throw new IllegalStateException("put_serial_id_error");
    }
  }

  /**
   * just get the serialId, not take.
   */
  public static String peekSerialId() {
    return (String) queue.peek();
  }

  /**
   * get the queue size.
   */
  public static int size() {
    return queue.size();
  }
}
