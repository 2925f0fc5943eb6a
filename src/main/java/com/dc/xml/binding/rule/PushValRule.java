package com.dc.xml.binding.rule;

/**
 * Pushes a fixed value onto the target stack.
 */
public class PushValRule extends ExtRule {

  String value;

  public PushValRule(String value) {
    //use not null objects
    if (value == null)
      this.value = "";
    else
      this.value = value;
  }

  protected void work() throws Exception {
    if (log.isDebugEnabled()) {
      log.debug("******push value:" + value + "******");
    }
    push(value);
    logStack();
  }

  protected String info() {
    return "push value[" + value + "] to " + targetStack;
  }
}
