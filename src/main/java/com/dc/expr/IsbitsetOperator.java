/*
 * Evaluates two ints and returns whether the bit of the first at the offset in the second is set,
 * counting offset 0 as the lowest bit.
 */
package com.dc.expr;

/**
 * <B>Binary operator: ISBITSET.</B>
 * <I>True if the bit of the first integer at the offset given by the
 * second integer is set.</I>
 */
class IsbitsetOperator extends AbstractOperator implements Operator {
  public static IsbitsetOperator Op = new IsbitsetOperator();
  private IsbitsetOperator() {}
  
  public Exp eval(Exp[] children, ExprData data) {
    Exp a1 = children[0].eval(data);
    Exp a2 = children[1].eval(data);
    ExpType t1 = a1.getType();
    ExpType t2 = a2.getType();
    
    if (t1 == ExpType.INT_TYPE
      && t2 == ExpType.INT_TYPE) 
    {
      int f = a1.intValue();
      int offset = a2.intValue();
      int bit = 1;
      // Shift, then test the lowest bit: for f = 5 (binary 101), offset 2 gives 1, so true, and
      // offset 1 gives 2, so false. Java uses only the low five bits of the shift count, so offset
      // 33 acts as 1.
      f = f >> offset;
      if ((f & bit) == 1)
        return new BExp (true);
      else
        return new BExp (false);
    } else {
      throw UnmatchType(this,t1,t2);
    }
  }

  public ExpType getType(Exp[] children, ExprData data) {
    ExpType t1 = children[0].getType(data);
    ExpType t2 = children[1].getType(data);

    if (t1 == ExpType.INT_TYPE
      && t2 == ExpType.INT_TYPE) 
      return ExpType.BOOL_TYPE;
    else
      throw UnmatchType(this,t1,t2);
  }
  public String toString() { return "ISBITSET"; }
}
