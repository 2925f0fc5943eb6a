/*
 * Copies one attribute of the current element onto the target stack; exactly one value is pushed
 * on every run.
 */
package com.dc.xml.binding.rule;

/**
 * Pushes an attribute value, or the default value when the attribute is missing.
 */
public class PushAttrRule extends ExtRule {

  String attrName;

  String value;

  public PushAttrRule(String attrName) {
    this.attrName = attrName;
  }

  protected void work() throws Exception {
    Object o = peekAttr().get(attrName);
    if (log.isDebugEnabled()) {
      log.debug("*********push attribute*********");
    }
    if (o != null) {
      push(o);
    }
    else {
      // The default is null until setValue is called, so a missing attribute then pushes null.
      push(value);
    }
    logStack();
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }



  protected String info() {
    return "push "+attrName+ " to " + targetStack+" with default value "+value;
  }
}
