/*
 * A shared registry of package converters, keyed by mode name. The factory is made lazily on the
 * first getFactory call.
 */
package com.dc.eai.conv;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PackageModeFactory {
  private Map modes;

  private static PackageModeFactory factory;
  public static PackageModeFactory getFactory() {
    if (factory == null)
      factory = new PackageModeFactory();
    return factory;
  }

  private PackageModeFactory() {
    this.modes = new HashMap(50);
  }

  /**
   * Returns null for an unknown mode name, and also for a name registered with a null converter.
   */
  public PackageConverter getPackageMode(String name) {
    if (!modes.containsKey(name))
      return null;
    return (PackageConverter)modes.get(name);
  }

  /**
   * Null or empty names are ignored. Adding an existing name replaces its converter.
   */
  public void addPackageMode(String name,PackageConverter mode) {
    if (name == null || name.equals("")) return;
    modes.put(name,mode);
  }

  public void removePackageMode(String name) {
    if (name == null || name.equals("")) return;
    modes.remove(name);
  }

  /**
   * Iterates the registered mode names, backed by the map's key set.
   */
  public Iterator iterator() {
    return modes.keySet().iterator();
  }
}
