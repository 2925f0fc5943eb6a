package com.dc.expr;

/**
 * An interface that required by eval expression. Implementator will get
 * variable value from this class.
 */
public interface ExprData 
{
  /**
   * Returns the value bound to a variable name during evaluation.
   */
  Object get(String name);
}
