/*
 * A listener's filter decides for each Notification whether it is delivered.
 */
package com.dc.eai.message;

/**
 * 决定监听者是否接受某个Notification.
 **/

public interface NotificationFilter
{
  boolean accept(Notification notify);  
}
