/*
 * Calls the named method on the object at parentIndex, passing the top object of the target stack
 * as its single argument.
 */
package com.dc.xml.binding.rule;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.beanutils.MethodUtils;

public class InvokeParentRule
    extends ExtRule {

  String methodName;
  int parentIndex;

  public InvokeParentRule(String methodName, int parentIndex) {
    this.methodName = methodName;
    this.parentIndex = parentIndex;
  }

  /**
   * Only delegates, so work still runs from ExtRule.body when pos is 1.
   */
  public void body(String namespaceURI, String name, String text) throws
      Exception {
    super.body(namespaceURI, name, text);
  }

  /**
   * Invokes the method on the object at parentIndex with the top object.
   */
  protected void work()
      throws NoSuchMethodException, IllegalAccessException,
      InvocationTargetException {

    if (log.isDebugEnabled()) {
      log.debug("******invoke parent " + methodName + "******");
    }
    // Neither object is popped, so the stack is unchanged afterwards.
    MethodUtils.invokeMethod(peek(parentIndex), methodName, peek());
    logStack();
  }

  protected String info() {
    return methodName + " object [" + parentIndex + " at statck] with top object";
  }

}
