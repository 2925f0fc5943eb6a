/*
 * Splits a comma-separated list of base names and adds each one to the config in order. For
 * example, "a, b,c" adds "a", "b" and "c".
 */
package com.dc.eai.conv;

import com.dc.eai.config.MapperConfig;

public class MappingHelp {
  public static void setBase(String str,MapperConfig config) {
    // An empty string still adds a single empty base.
    if (str.equals("")) {
      config.addBase(str);
      return;
    }

    str = str.trim ();
    while (str.indexOf (',') >= 0) {
      String temp = str.substring (0,str.indexOf (','));
      str = str.substring (str.indexOf (',') + 1);
      str = str.trim ();

      config.addBase(temp);
    }

    config.addBase(str);
  }
}
