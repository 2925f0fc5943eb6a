/*
 * Builds an object from the stack: it resolves a class, finds its only public constructor taking
 * paraCount parameters, pops that many values as arguments and pushes the new instance onto the
 * target stack.
 */
package com.dc.xml.binding.rule;

import java.lang.reflect.Constructor;

public class ObjCreateRule
    extends ExtRule {

  private String className;
  private int paraCount;

  public ObjCreateRule(String className, int paraCount) {
    this.paraCount = paraCount;
    this.className = className;
  }

  /**
   * Loads the class (by name, or by the attribute named className),
   * pops the constructor arguments and pushes the new instance.
   */
  protected void work() throws Exception{

    Class realclass = null;

    // className is first tried as a class name with the digester's class loader; any failure is
    // ignored so the second try can treat it as an attribute name.
    try {

      realclass = digester.getClassLoader().loadClass(className);
      log.debug("ClassName[" + className + "]");
    }
    catch (Exception e) {
    }
    if (realclass == null) {

      // For example className "type" with attribute type="a.B" loads a.B; with no such attribute a
      // ClassNotFoundException is thrown.
      String clz = (String) peekAttr().get(className);
      log.debug("ClassName[" + clz + "]");
      if (clz == null) {
        throw new ClassNotFoundException(className + "表示的类找不到");

      }
      realclass = digester.getClassLoader().loadClass(clz);
    }

    if (realclass== null) {
      RuleException e = new RuleException("ClassNotFound");

      e.addScene("attr-name", className);
      e.addScene("class-name", (String) peekAttr().get(className));
      throw e;
    }

    if (log.isDebugEnabled()) {
      log.debug("**********" + realclass.getName() + " para:" + paraCount +
                "*********");
    }
    Constructor[] cons = realclass.getConstructors();
    Constructor conInv = null;
    Class[] paraTypes = null;
    // Selection is by count only; two public constructors with the same count are rejected rather
    // than chosen between.
    for (int i = 0; i < cons.length; i++) {
      Class[] types = cons[i].getParameterTypes();
      if (types.length == paraCount) {
        if (conInv != null) {
          throw new IllegalStateException(realclass + " has more than one " +
              "constructor with " + paraCount + " parameters");
        }
        paraTypes = types;
        conInv = cons[i];
      }
    }
    if (conInv == null) {
      throw new RuleException("MethodNotFound"
                              ,realclass + " has no constructor with " +
                              paraCount + " parameters");
    }
    logStack();
    // Arguments come off the stack last parameter first, so with paraCount 2 the top value becomes
    // the second argument.
    Object[] paramValues = popParameters(paraTypes);
    push(conInv.newInstance(paramValues));
    logStack();
  }

  protected String info() {
    return "new [class:" + className + "] with " + paraCount + " parameters";
  }

}
