/*
 * Records a mode string for each field name; any name that was added counts as encrypted, and
 * getMode returns its mode, or null if the name was never added.
 */
package com.symetor.eai.pack.serialized;

import java.util.HashMap;

public class PackConfig
{
  HashMap map;

  public PackConfig()
  {
    this.map = new HashMap();
  }

  public void addField(String name, String mode) {
    this.map.put(name, mode);
  }

  public boolean isEncrypt(String name) {
    return this.map.keySet().contains(name);
  }

  public String getMode(String name) {
    return (String)this.map.get(name);
  }
}
