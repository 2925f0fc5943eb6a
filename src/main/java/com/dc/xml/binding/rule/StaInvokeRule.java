/*
 * Rule that loads the named class through the digester's class loader, finds a static method by
 * name and parameter count, calls it on values taken from the stack, and reports a missing method
 * as a RuleException with the class, method and count attached.
 */
package com.dc.xml.binding.rule;

import com.dc.exception.BaseException;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Calls a static method with parameters popped from the stack, the last one on top,
 * and pushes the result unless the method is void.
 */
public class StaInvokeRule
    extends ExtRule {

  String className;
  String methodName;
  int paraCount;

  public StaInvokeRule(String className, String methodName, int paraCount) {
    this.className = className;
    this.methodName = methodName;
    this.paraCount = paraCount;
  }

  protected void work() throws Exception{
    Method invM = null;
    Class[] paraTypes = null;
    if (log.isDebugEnabled()) {
      log.debug("**********" + className + "." + methodName + " para:" +
                paraCount + "*********");
    }

    logStack();
    Class clazz = digester.getClassLoader().loadClass(className);

    // getMethods lists only public methods, inherited ones included; the first static one with the
    // right name and count wins, so among overloads with equal counts the choice follows the
    // array's order, which the platform leaves unspecified.
    Method[] m = clazz.getMethods();
    for (int i = 0; i < m.length; i++) {
      paraTypes = m[i].getParameterTypes();

      if (m[i].getName().equals(methodName) &&
          paraTypes.length == paraCount &&
          Modifier.isStatic(m[i].getModifiers())) {
        invM = m[i];
        break;
      }
    }

    if (invM != null) {
      // paraTypes still holds the matched method's types here, because the loop breaks right after
      // setting invM.
      Object[] paramValues = popParameters(paraTypes);

      Object o = null;

      try {
        o = invM.invoke(null, paramValues);
      }
      catch (Exception e) {
        log.error("class=" + clazz + " paramValues"
            + paramValues);
        throw e;
      }

      // A void method pushes nothing, so the parameters leave the stack and no result takes their
      // place.
      if (invM.getReturnType() != void.class) {
        push(o);
      }
      logStack();

    }
    else{
      BaseException e =  new RuleException("MethodNotFound"
                                           ,"No static method for " +
                                           clazz +
                                           "-" + methodName + " with " +
                                           paraCount + " parameters.");
      e.addScene("class",clazz);
      e.addScene("method",methodName);
      e.addScene("param-count",paraCount);
      throw  e;
    }
  }

  protected String info() {
    return className + "." + methodName + " with " + paraCount + " parameters";
  }

}
