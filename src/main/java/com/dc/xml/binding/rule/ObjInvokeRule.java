/*
 * Invokes a method on the object popped from the top of the target stack, using the paraCount
 * values beneath it as arguments, and pushes the result unless the method returns void.
 */
package com.dc.xml.binding.rule;

import com.dc.exception.BaseException;

import java.lang.reflect.Method;

public class ObjInvokeRule
    extends ExtRule {

  String methodName;
  int paraCount;

  public ObjInvokeRule(String methodName, int paraCount) {
    this.methodName = methodName;
    this.paraCount = paraCount;
  }

  protected void work() throws Exception{
    Method invM = null;
    Class[] paraTypes = null;
    if (log.isDebugEnabled()) {
      log.debug("**********" + methodName + " para:" + paraCount + "*********");
    }

    logStack();
    // The target must lie above the arguments; it is popped before the lookup, so it is already
    // gone if no method is found.
    Object target = pop();

    Method[] m = target.getClass().getMethods();
    // The first public method with the name and count wins; getMethods returns them in no
    // specified order, so overloads with equal counts are not told apart by type.
    for (int i = 0; i < m.length; i++) {
      paraTypes = m[i].getParameterTypes();

      if (m[i].getName().equals(methodName) &&
          paraTypes.length == paraCount) {
        invM = m[i];
        break;
      }
    }

    Object[] paraValues = new Object[paraCount];
    if (invM != null) {
      Object[] paramValues = popParameters(paraTypes);

      Object o = null;

      try {
        o = invM.invoke(target, paramValues);
      }
      catch (Exception e) {
        log.error("object=" + target + " paramValues"
            + paramValues);
        throw e;
      }

      // A null result from a non-void method is still pushed.
      if (!invM.getReturnType().getName().equals("void")) {
        push(o);
      }
      logStack();

    }
    else{
      BaseException e =  new RuleException("MethodNotFound"
                                           ,"No method for " +
                                           target.getClass() +
                                           "-" + methodName + " with " +
                                           paraCount + " parameters.");
      e.addScene("class",target.getClass());
      e.addScene("method",methodName);
      e.addScene("param-count",paraCount);
      throw  e;
    }
  }

  protected String info() {
    return methodName + " [stack top] with " + paraCount + " parameters";
  }

}
