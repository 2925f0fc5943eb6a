/*
 * Calls the named method on the top object of the target stack, passing the object at parentIndex
 * as its single argument; MethodUtils picks a method that accepts that argument's type, and
 * nothing is popped.
 */
package com.dc.xml.binding.rule;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.beanutils.MethodUtils;

public class InvokeChildRule
    extends ExtRule {

  String methodName;
  int parentIndex;

  public InvokeChildRule(String methodName, int parentIndex) {
    this.methodName = methodName;
    this.parentIndex = parentIndex;
  }

  protected void work()
      throws NoSuchMethodException, IllegalAccessException,
      InvocationTargetException {

    if (log.isDebugEnabled()) {
      log.debug("******invoke StackTopObj " + methodName + "******");
    }
    MethodUtils.invokeMethod(peek(), methodName, peek(parentIndex));
    logStack();
  }


  protected String info() {
    return methodName + " top object with object [" + parentIndex +
        " at statck]";
  }

}
