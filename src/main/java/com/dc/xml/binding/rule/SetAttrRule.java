/*
 * Maps one attribute to one bean property of the object on top of the target stack, leaving the
 * stack unchanged.
 */
package com.dc.xml.binding.rule;

import org.apache.commons.beanutils.BeanUtils;

/**
 * Sets a property of the top stack object from an attribute of the current element.
 */
public class SetAttrRule extends ExtRule {

  String attrName;

  String propName;

  public SetAttrRule(String attrName, String propName) {
    this.attrName = attrName;
    this.propName = propName;
  }

  @Override
  protected void work() throws Exception {
    String value = (String) peekAttr().get(attrName);
    // A missing attribute leaves the property untouched.
    if (value == null) {
      return;
    }
    if (log.isDebugEnabled()) {
      log.debug("******set attr:prop(" + propName + "),value(" + value + ")");
    }

    // BeanUtils converts the string to the property's type.
    BeanUtils.setProperty(peek(), propName, value);
  }

  protected String info() {
    return "set top object's prop[" + propName + "] with attr[" + attrName +
        "]";
  }
}
