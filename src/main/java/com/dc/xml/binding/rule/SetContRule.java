/*
 * Writes the current element's body text into a property of the top stack object, without changing
 * the stack.
 */
package com.dc.xml.binding.rule;

import org.apache.commons.beanutils.BeanUtils;

public class SetContRule
    extends ExtRule {

  String propName;
  String attrName;

  public SetContRule() {
    propName = null;
  }

  public SetContRule(String propName) {
    this.propName = propName;
  }

  protected void work() throws Exception{

    // The property name comes from propName if set, else from the value of attribute attrName,
    // else from the current element's name; e.g. <title>Hi</title> with neither set sets property
    // title to Hi.
    String realProp = propName;
    if (propName == null) {
      if (attrName != null) {
        realProp = (String) peekAttr().get(attrName);
      }
      else {
        realProp = digester.getCurrentElementName();
      }
    }
    if (log.isDebugEnabled()) {
      log.debug("*********set-content" + realProp + "*********");
    }

    BeanUtils.setProperty(peek(), realProp, getBodyText());
  }

  public String getAttrName() {
    return attrName;
  }

  public String getPropName() {
    return propName;
  }

  public void setAttrName(String name) {
    attrName = name;
  }

  public void setPropName(String name) {
    propName = name;
  }

  protected String info() {
    return "set stack top object's prop[" + propName + "|" + attrName +
        "] with content";
  }

}
