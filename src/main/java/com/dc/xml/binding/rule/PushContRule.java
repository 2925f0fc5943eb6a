package com.dc.xml.binding.rule;

/**
 * Pushes the element's body text onto the target stack.
 */
public class PushContRule extends ExtRule {

  protected void work() throws Exception {
    if (log.isDebugEnabled()) {
      log.debug("*********push content*********");
    }
    push(getBodyText());
    logStack();
  }


  protected String info() {
    return "push content to " + targetStack;
  }

}
