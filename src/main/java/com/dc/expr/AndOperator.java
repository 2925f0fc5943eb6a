/*
 * Implements bitwise AND of two integer child expressions; for example 6 & 3 gives 2. Both eval
 * and getType accept only an int pair and throw an unmatch-type exception for anything else,
 * including booleans.
 */
package com.dc.expr;

/**
 ** 此类是一个与操作类
 **/

class AndOperator extends AbstractOperator implements Operator{
  /**
   * The single shared instance; the private constructor below prevents others.
   */
  public static AndOperator Op = new AndOperator();
  private AndOperator(){
  }

  public Exp eval(Exp[] children, ExprData data) {
    Exp exp1=children[0].eval(data);
    Exp exp2=children[1].eval(data);
    ExpType type1=exp1.getType();
    ExpType type2=exp2.getType();
    //当类型为整数型的时候
    if(type1==ExpType.INT_TYPE && type2==ExpType.INT_TYPE)
      return new IExp(exp1.intValue() & exp2.intValue());
    //当类型不相符合的时候抛出异常
    else{
      throw UnmatchType(this,type1,type2);
    }
  }


  public ExpType getType(Exp[] children, ExprData data) {
    ExpType type1 = children[0].getType(data);
    ExpType type2 = children[1].getType(data);
    //当类型为整数型的时候
    if(type1==ExpType.INT_TYPE && type2==ExpType.INT_TYPE)
      return ExpType.INT_TYPE;
    //当类型不相符合的时候抛出异常
    else{
      throw UnmatchType(this,type1,type2);
    }

  }
  public String toString() {
    return "&";
  }
}
