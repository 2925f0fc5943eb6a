/*
 * Keeps listeners in an ArrayList in registration order and delivers each sent notification
 * synchronously, on the caller's thread, to the listeners whose filter accepts it.
 */
package com.dc.eai.message.impl;

import com.dc.eai.message.Notification;
import com.dc.eai.message.NotificationBroadcaster;
import com.dc.eai.message.NotificationListener;

import java.util.ArrayList;
import java.util.List;

public class NotificationBroadcasterImpl implements NotificationBroadcaster
{
   /**
    * Duplicates are allowed, so a listener added twice is called twice; removeListener drops only
    * its first occurrence.
    */
   List listeners =new ArrayList(5);
   public NotificationBroadcasterImpl()
   {
   }
   
  public void addListener(NotificationListener listener)
  {
     listeners.add(listener);
  }
  public void removeListener(NotificationListener listener)
  {
     listeners.remove(listener);
  }
  
  public void send(Notification notify)
  {
      for (int i = 0; i < listeners.size(); i++)
          {
              NotificationListener l=(NotificationListener)listeners.get(i);
              // A listener whose filter is null receives nothing.
              if(l.getFilter()!=null && l.getFilter().accept(notify))
              {
                 l.handleNotification(notify);
              }
          } 
  } 
}
