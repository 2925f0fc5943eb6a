package com.dc.eai.objects;

/**
 *  用于获取一个对象.
 **/

public interface ObjectFactory
{
  /**
   * DefaultFactory looks obj up by toString() and returns null when nothing matches.
   */
  Object createObject(Object obj);
}
