/*
 * Pairs a mapping target name with its value expression. The name is also handed to the Item base
 * class.
 */
package com.dc.eai.conv;

public class MappingItem extends com.dc.util.container.Item {
  public MappingItem(String name,com.dc.expr.Exp value) {
    super (name);
    this.name = name;
    this.value = value;
  }

  public String name;
  public com.dc.expr.Exp value;
}
