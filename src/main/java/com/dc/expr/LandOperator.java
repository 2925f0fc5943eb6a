/*
 * Combines two boolean operands with &&, and getType requires boolean on both sides.
 */
package com.dc.expr;

/**
 * <B>BInary Operator: &&.</B>
 * <I>Left & right operator must both be boolean.</I>
 */
class LandOperator extends AbstractOperator implements Operator 
{
  public static LandOperator Op = new LandOperator();
  private LandOperator () {}
  
  public Exp eval(Exp[] children, ExprData data) {
    // Both sides are evaluated before combining, so the right operand runs, and can throw, even
    // when the left is false.
    Exp l = children[0].eval(data);
    Exp r = children[1].eval(data);
    ExpType t1 = l.getType();
    ExpType t2 = r.getType();
    
    if (t1 == ExpType.BOOL_TYPE && t2 == ExpType.BOOL_TYPE)
      return new BExp (l.boolValue() && r.boolValue());
    else
      throw UnmatchType(this,t1,t2);
  }

  public ExpType getType (Exp[] children, ExprData data) {
    ExpType t1 = children[0].getType(data);
    ExpType t2 = children[1].getType(data);
   
    if (t1 == ExpType.BOOL_TYPE && t2 == ExpType.BOOL_TYPE)
      return ExpType.BOOL_TYPE;
    else
      throw UnmatchType(this,t1,t2);
  }
  public String toString() { return "&&"; }
}
