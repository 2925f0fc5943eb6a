package com.dc.xml.binding.rule;

import org.apache.commons.beanutils.BeanUtils;

public class SetParentRule
    extends ExtRule {

  String prop;
  int index = 1;

  /**
   * Sets the top object as a property of the object at index; the property
   * name is taken from the attribute named prop, or prop itself.
   */
  protected void work() throws Exception {
    String realProp = (String) peekAttr().get(prop);
    if (realProp == null) {
      realProp = prop;
    }

    Object parent = peek(index);
    BeanUtils.setProperty(parent, realProp, peek());
  }

  protected String info() {
    return "set parent property ["+prop+"]";
  }

}
