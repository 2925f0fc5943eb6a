/*
 * Removes one object at a given depth of the target stack while leaving the objects above it in
 * place.
 */
package com.dc.xml.binding.rule;

import java.util.ArrayList;

public class PopRule
    extends ExtRule {

  private int index;

  private boolean all = false;

  public PopRule() {
    this(0);
  }

  public PopRule(int index) {
    this.index = index;
  }

  public PopRule(int index,boolean all) {
    this.index = index;
    this.all = all;
  }

  public boolean isAll() {
    return all;
  }

  public void setAll(boolean b) {
    all = b;
  }

  /**
   * Removes the object at index from the stack, keeping the ones above it.
   */
  protected void work() throws Exception{
    if (log.isDebugEnabled()) {
      log.debug("****** pop stack(" + targetStack + ")" +
                "index(" + index + ")******");
    }
    // A negative index pops nothing.
    if (index == 0) {
      pop();
    } else if (index > 0) {
      ArrayList list = new ArrayList(index);
      Object top = null;

      // Example with index 2 and stack A (top), B, C: A and B are saved, C is popped, then B and A
      // are pushed back, giving A, B.
      for (int i = 0; i < index; ++i) {
        // A popped null is taken as running past the bottom, so a null stored above index also
        // raises this error.
        if ( (top = pop()) == null) {
          throw new IllegalArgumentException(
              "Stack index out of bound");
        } else {
          list.add(top);
        }
      }

      pop();

      for (int i = index - 1; i >= 0; --i) {
        push(list.get(i));
      }

    }
    logStack();
  }

  protected String info() {
    return "pop " + targetStack + " at " + index;

  }
}
