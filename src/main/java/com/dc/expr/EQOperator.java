/*
 * Evaluates both operands and returns a BExp telling whether they are equal, while getType checks
 * the same pairs without evaluating and reports boolean. Operands whose runtime types differ give
 * false at once, so an int 1 against a double 1.0 is false. Ints, doubles and strings compare by
 * value.
 */
package com.dc.expr;

/**
 * <B>BInary Operator: ==.</B>
 * <I>Left & right operator must equivalent in type and value.</I>
 */
class EQOperator extends AbstractOperator implements Operator 
{
  /**
   * The single shared instance; the private constructor keeps other code from making more.
   */
  public static EQOperator Op = new EQOperator();
  private EQOperator () {}
  
  public Exp eval(Exp[] children, ExprData data) {
    Exp l = children[0].eval(data);
    Exp r = children[1].eval(data);
    ExpType t1 = l.getType();
    ExpType t2 = r.getType();
    
    // After this check both types are equal, so two equal types outside int, double, string and
    // unknown, such as two booleans, fall through to the final throw.
    if (t1 != t2) return BExp.FALSE;
    // Two unknown operands compare their objectValue results by reference, not by equals.
    if (t1 == ExpType.INT_TYPE && t2 == ExpType.INT_TYPE)
      return new BExp (l.intValue() == r.intValue());
    else if (t1 == ExpType.DOUBLE_TYPE && t2 == ExpType.DOUBLE_TYPE)
      return new BExp (l.doubleValue() == r.doubleValue());
    else if (t1 == ExpType.DOUBLE_TYPE && t2 == ExpType.INT_TYPE)
      return new BExp (l.doubleValue() == r.intValue());
    else if (t1 == ExpType.INT_TYPE && t2 == ExpType.DOUBLE_TYPE)
      return new BExp (l.intValue() == r.doubleValue());
    else if (t1 == ExpType.STR_TYPE && t2 == ExpType.STR_TYPE)
      return new BExp (l.strValue().equals(r.strValue()));
    else if (t1 == ExpType.UNKNOWN_TYPE || t2 == ExpType.UNKNOWN_TYPE)
      return new BExp (l.objectValue() == r.objectValue());
    else
      throw UnmatchType(this,t1,t2);
  }

  /**
   * Accepts int and double pairs in any mix, and string pairs, based on the children's declared
   * types alone; any other pair, unknown included, throws.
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
  public String toString() { return "=="; }
}
