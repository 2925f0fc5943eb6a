/*
 * Turns an int operand into its decimal string, so -42 becomes "-42". getType reports string for
 * an int operand, and any other operand type throws in both methods.
 */
package com.dc.expr;

class Int2strOperator extends AbstractOperator implements Operator 
{
  public static Int2strOperator Op = new Int2strOperator();
  private Int2strOperator() {}
  
  public Exp eval (Exp[] children, ExprData data) {
    // obtain integer
    Exp exp1 = children[0].eval(data);
    ExpType t1 = exp1.getType();
   
    if (t1 == ExpType.INT_TYPE)
      return new SExp (Integer.toString(exp1.intValue()));
    else
      throw UnmatchType(this,t1);
  }

  public ExpType getType (Exp[] children, ExprData data) {
    ExpType t1 = children[0].getType(data);
   
    if (t1 == ExpType.INT_TYPE)
      return ExpType.STR_TYPE;
    else
      throw UnmatchType(this,t1);
  }

  public String toString() { return "int2str"; }
}
