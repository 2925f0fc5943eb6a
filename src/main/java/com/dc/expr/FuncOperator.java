/*
 * Calls a public method by reflection, named as a class and a method joined by the last dot. The
 * constructor loads the class and checks only that some public method has that name. Eval
 * evaluates each child, turns its type into an argument value and a parameter class, looks the
 * method up by those exact classes, invokes it with a null target and wraps the result in an OExp.
 */
package com.dc.expr;

import com.dc.exception.BaseException;

import java.lang.reflect.Method;

/**
 * Invoke a static method. String format should be class name and method
 * name joined by '.', last point separate class name and method name.
 * </P>
 * E.g: java.lang.String.valueOf. Please notice, only support public method
 * now.
 */
class FuncOperator extends AbstractOperator implements Operator {
  public static FuncOperator getFuncOperator (String op) {
    return new FuncOperator(op);
  }
  private Class cls;
  private String method_name;
  private FuncOperator(String op) {
    // For "java.lang.String.valueOf" the last dot splits "java.lang.String" from "valueOf"; a name
    // with no dot is rejected.
    int index = op.lastIndexOf('.');
    if (index == -1)
      throw new IllegalArgumentException ("Invalid class/func name:"+op);
    String clsname = op.substring(0,index);
    try {
      // The class is initialized here, so its static initializers run when the operator is built;
      // any load failure becomes an IllegalArgumentException.
      cls = Class.forName(clsname,true,
        Thread.currentThread().getContextClassLoader());
    } catch (Exception e) {
      throw new IllegalArgumentException ("Cant load class:"+clsname);
    }
    method_name = op.substring(index+1);
    // check that a public method with this name exists
    Method[] methods = cls.getMethods();
    int i;
    // Matches by name alone, whatever the arity or parameter types; the exact overload is only
    // chosen in eval.
    for (i=0; i<methods.length; ++i) {
      if (method_name.equals(methods[i].getName()))
        return;
    }
    throw new IllegalArgumentException ("Cant find method:"+op);
  }
  
  public Exp eval(Exp[] children, ExprData data) {
    int n = children.length;
    Object[] args = new Object[n];
    Class[] para = new Class[n];
    Exp[] exp = new Exp[n];
    
    int i;
    for (i=0; i<n; ++i) {
      exp[i] = children[i].eval(data);
      ExpType type = exp[i].getType();
      // Ints, booleans and doubles map to primitive classes, and getMethod needs exact parameter
      // types, so a method taking Integer or long will not be found.
      if (type == ExpType.INT_TYPE) {
        args[i] = new Integer(exp[i].intValue());
        para[i] = Integer.TYPE;
      } else if (type == ExpType.BOOL_TYPE) {
        args[i] = new Boolean(exp[i].boolValue());
        para[i] = Boolean.TYPE;
      } else if (type == ExpType.DOUBLE_TYPE) {
        args[i] = new Double(exp[i].doubleValue());
        para[i] = Double.TYPE;
      } else if (type == ExpType.STR_TYPE) {
        args[i] = exp[i].strValue();
        para[i] = String.class;
      } else if (type == ExpType.IMAGE_TYPE) {
        args[i] = exp[i].imageValue();
        para[i] = byte[].class;
      } else if (type == ExpType.ARRAY_TYPE) {
        args[i] = exp[i].arrayValue();
        para[i] = Object[].class;
      } else if (type == ExpType.OBJECT_TYPE) {
        args[i] = exp[i].objectValue();
        // The runtime class is used, so a method whose parameter is declared as a supertype such
        // as Object is not matched.
        para[i] = args[i].getClass();
      } else {
        throw UnmatchType(this,type);
      }
    }
    Method method=null;
    try {
      // A failed lookup is reported with the method name and each parameter class as scenes.
      method = cls.getMethod(method_name,para);
    } catch (Exception e) {
      BaseException e1 = new BaseException("Unknown method",e);
      e1.addScene("Method",method_name);
      for (i=0; i<args.length; ++i) {
        e1.addScene("Para["+i+"]",para[i]);
      }
      throw e1;
    }
    
    try {
      // The target is null, so only static methods work; calling an instance method fails here and
      // is reported as Invoke failed with each argument.
      Object obj = method.invoke(null,args);
      return new OExp(obj);
    } catch (Exception e) {
      BaseException e1 = new BaseException("Invoke failed",e);
      e1.addScene("Method",method);
      for (i=0; i<args.length; ++i) {
        e1.addScene("Arg["+i+"]",args[i]);
      }
      throw e1;
    }
  }

  /**
   * Always throws, so a function call never passes static type checking.
   */
  public ExpType getType(Exp[] children, ExprData data) {
    throw UnmatchType(this,ExpType.UNKNOWN_TYPE);
  }
  public String toString() { return "Func"; }


}
