/*
 * Returns the length of a string operand as an int, counted in UTF-16 chars, so "abc" gives 3 and
 * an empty string gives 0. getType reports integer for a string operand and throws for anything
 * else.
 */
package com.dc.expr;

class LenOperator extends AbstractOperator implements Operator 
{
  public static LenOperator Op = new LenOperator();
  private LenOperator() {}
  
  public Exp eval (Exp[] children, ExprData data) {
    // obtain string
    Exp exp1 = children[0].eval(data);
    ExpType t1 = exp1.getType();
   
    if (t1 == ExpType.STR_TYPE)
      return new IExp (exp1.strValue().length());
    else
      throw UnmatchType(this,t1);
  }

  public ExpType getType (Exp[] children, ExprData data) {
    ExpType t1 = children[0].getType(data);
   
    if (t1 == ExpType.STR_TYPE)
      return ExpType.INT_TYPE;
    else
      throw UnmatchType(this,t1);
  }

  public String toString() { return "Len"; }
}
