package com.dc.expr;

/**
 * <B>Ternary operator: IFF.</B>
 * <I>E.g (IFF bexp exp1 exp2)</I>
 */
class IffOperator extends AbstractOperator implements Operator 
{
  public static IffOperator Op = new IffOperator();
  private IffOperator() {}
  
  /**
   * Only the branch the condition selects is evaluated.
   */
  public Exp eval (Exp[] children, ExprData data) {
    // obtain condition
    Exp exp1 = children[0].eval(data);
    ExpType t1 = exp1.getType();
   
    if (t1 == ExpType.BOOL_TYPE) {
      if (exp1.boolValue())
        return children[1].eval(data);
      else
        return children[2].eval(data);
    }
    else
      throw UnmatchType(this,t1);
  }

  /**
   * The result type is the one both branches share. A non-boolean condition or differing branch types throw.
   */
  public ExpType getType (Exp[] children, ExprData data) {
    ExpType t1 = children[0].getType(data);
    ExpType t2 = children[1].getType(data);
    ExpType t3 = children[2].getType(data);
   
    if (t1 == ExpType.BOOL_TYPE) {
      if (t2 == t3)
        return t2;
      else
        throw UnmatchType(this,t3);
    } else {
      throw UnmatchType(this,t1);
    }
  }

  public String toString() { return "IFF"; }
}
