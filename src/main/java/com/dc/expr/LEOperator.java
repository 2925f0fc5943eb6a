/*
 * Evaluates both operands and tests left <= right. Ints and doubles compare numerically in any
 * mix, with an int widened to double beside a double. Strings compare with compareTo, by UTF-16
 * char values and case-sensitively. getType accepts the same five pairs from declared types and
 * reports boolean.
 */
package com.dc.expr;

/**
 * <B>BInary Operator: <=.</B>
 * <I>Compares numbers or strings.</I>
 */
class LEOperator extends AbstractOperator implements Operator 
{
  /**
   * The single shared instance; the private constructor prevents others.
   */
  public static LEOperator Op = new LEOperator();
  private LEOperator () {}
  
  public Exp eval(Exp[] children, ExprData data) {
    Exp l = children[0].eval(data);
    Exp r = children[1].eval(data);
    ExpType t1 = l.getType();
    ExpType t2 = r.getType();
    
    // Example: 4 <= 4.0 gives true after widening; "ab" <= "abc" gives true since a prefix sorts
    // first. Any other pair throws.
    if (t1 == ExpType.INT_TYPE && t2 == ExpType.INT_TYPE)
      return new BExp (l.intValue() <= r.intValue());
    else if (t1 == ExpType.DOUBLE_TYPE && t2 == ExpType.DOUBLE_TYPE)
      return new BExp (l.doubleValue() <= r.doubleValue());
    else if (t1 == ExpType.DOUBLE_TYPE && t2 == ExpType.INT_TYPE)
      return new BExp (l.doubleValue() <= r.intValue());
    else if (t1 == ExpType.INT_TYPE && t2 == ExpType.DOUBLE_TYPE)
      return new BExp (l.intValue() <= r.doubleValue());
    else if (t1 == ExpType.STR_TYPE && t2 == ExpType.STR_TYPE)
      return new BExp (l.strValue().compareTo(r.strValue()) <= 0);
    else
      throw UnmatchType(this,t1,t2);
  }

  /**
   * Checks only the children's declared types, evaluating nothing; other pairs throw.
   */
  public ExpType getType (Exp[] children, ExprData data) {
    ExpType t1 = children[0].getType(data);
    ExpType t2 = children[1].getType(data);
   
    if (t1 == ExpType.INT_TYPE && t2 == ExpType.INT_TYPE)
      return ExpType.BOOL_TYPE;
    else if (t1 == ExpType.DOUBLE_TYPE && t2 == ExpType.DOUBLE_TYPE)
      return ExpType.BOOL_TYPE;
    else if (t1 == ExpType.DOUBLE_TYPE && t2 == ExpType.INT_TYPE)
      return ExpType.BOOL_TYPE;
    else if (t1 == ExpType.INT_TYPE && t2 == ExpType.DOUBLE_TYPE)
      return ExpType.BOOL_TYPE;
    else if (t1 == ExpType.STR_TYPE && t2 == ExpType.STR_TYPE)
      return ExpType.BOOL_TYPE;
    else
      throw UnmatchType(this,t1,t2);
  }
  public String toString() { return "<="; }
}
