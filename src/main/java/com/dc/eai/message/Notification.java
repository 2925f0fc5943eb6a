/*
 * Carries one event from a sender to listeners: the source object, opaque userdata, a type string
 * and message text, stamped when it is built.
 */
package com.dc.eai.message;

public class Notification
{
  String message;
  Object userdata;
  String type;
  Object source;
  long timestamp;
  
  public Notification(Object source,Object userdata,String type,String message)
  {
      this.source=source;
      this.userdata=userdata;
      this.type=type;
      this.message=message;
      // Milliseconds since the epoch, taken once at construction; the class offers getters only.
      this.timestamp=System.currentTimeMillis();
  }
  public long getTimestamp()
  {
    return this.timestamp;    
  }
  public String getMessage()
  {
    return this.message;    
  }
  public Object getSource()
  {
    return this.source;
  }
  public String getType()
  {
    return this.type;
  }
  public Object getUserdata()
  {
      return this.userdata;
  }
}
