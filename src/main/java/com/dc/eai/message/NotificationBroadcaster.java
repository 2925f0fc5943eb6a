/*
 * Contract for senders: register or drop listeners, and pass a Notification to them through send.
 */
package com.dc.eai.message;

/**
 * <p>所有发送Notification的类必须实现该接口.发送者简单的调用send()方法进行指定类型的消息发送</p>
 **/

public interface NotificationBroadcaster
{
   void addListener(NotificationListener listener);
   void removeListener(NotificationListener listener);
   void send(Notification notify);
}
