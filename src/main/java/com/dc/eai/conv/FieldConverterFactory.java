/*
 * A shared registry of field converters, keyed by name. The instance is made on the first
 * getInstance call and holds every converter that is added.
 */
package com.dc.eai.conv;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FieldConverterFactory {
  private static FieldConverterFactory instance;
  /**
   * The instance is created on the first call. Later calls return that same object.
   */
  public static FieldConverterFactory getInstance() {
    if (instance == null)
      instance = new FieldConverterFactory();
    return instance;
  }

  private FieldConverterFactory() {
    converters = new HashMap(50);
  }
  private Map converters;

  /**
   * Returns null for an unknown name, and also for a name that was registered with a null
   * converter.
   */
  public FieldConverter getFieldConverter(String name) {
    if (!converters.containsKey(name))
      return null;
    return (FieldConverter)converters.get(name);
  }

  /**
   * Null or empty names are ignored. Registering an existing name replaces its converter.
   */
  public void addFieldConverter(String name,FieldConverter converter) {
    if (name == null || name.equals("")) return;
    converters.put(name,converter);
  }

  public void removeFieldConverter(String name) {
    if (name == null || name.equals("")) return;
    converters.remove(name);
  }

  /**
   * Iterates the registered names straight off the map's key set.
   */
  public Iterator iterator() {
    return converters.keySet().iterator();
  }
}
