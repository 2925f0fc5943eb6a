/*
 * Sets one property of the top stack object, with the name and the value each taken from a fixed
 * string or from the current element.
 */
package com.dc.xml.binding.rule;

import org.apache.commons.beanutils.BeanUtils;

public class SetValRule
    extends ExtRule {

  String propName;
  String value;
  String attrName;
  String valueName;
  int index = Integer.MAX_VALUE;

  public SetValRule(String propName, String value) {
    this.propName = propName;
    this.value = value;
  }

  protected void work() throws Exception{

    // A null propName makes the attribute named attrName supply the property name.
    String real_prop = propName;
    if (propName == null) {
      real_prop = (String) peekAttr().get(attrName);
    }

    // The value is the fixed value if given, else the stack object at index when index was changed
    // from its Integer.MAX_VALUE marker, else attribute valueName.
    Object real_value = value;
    if (real_value == null) {
      if (index != Integer.MAX_VALUE) {
        real_value = peek(index);
      }
      else {
        real_value = peekAttr().get(valueName);
      }
    }
    if (log.isDebugEnabled()) {
      log.debug("*********set-property(" + real_prop + ") with value(" +
                real_value + "):*********");
    }
    BeanUtils.setProperty(peek(), real_prop, real_value);

  }
  protected String info(){
      return "set stack top object's prop[" + propName + "|" + attrName + "] wiht value[" +
              value + "|" + valueName + "]";
  }
}
