/*
 * Receiver side: holds the filter the broadcaster consults, and handles the notifications that
 * pass it.
 */
package com.dc.eai.message;

/**
 * <p>所有接受消息的类需实现该接口.需指定过滤器来选择自己感兴趣的消息.</p>
 **/

public interface NotificationListener
{
  void setFilter(NotificationFilter  filter);
  NotificationFilter getFilter();
  void handleNotification(Notification notification);
}
