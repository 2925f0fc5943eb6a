/*
 * Implements division with the same type rules as addition, without strings. Two ints use Java
 * integer division, which truncates toward zero: 7/2 gives 3 and -7/2 gives -3. Any pair that
 * includes a double divides in double arithmetic, so 7/2.0 gives 3.5. getType applies the same
 * rules to the children's declared types.
 */
package com.dc.expr;

/**
 ** 此类是一个除操作类
 **/

class DivOperator extends AbstractOperator implements Operator {
  /**
   * The single shared instance; the constructor is private.
   */
  public static DivOperator Op = new DivOperator();

  private DivOperator() {
  }

  public Exp eval(Exp[] children, ExprData data) {
    Exp exp1=children[0].eval(data);
    Exp exp2=children[1].eval(data);
    // An int divisor of zero throws ArithmeticException. A double division by zero instead yields
    // Infinity or NaN.
    ExpType type1=exp1.getType();
    ExpType type2=exp2.getType();
    //均为整数型
    if(type1==ExpType.INT_TYPE && type2==ExpType.INT_TYPE)
      return new IExp(exp1.intValue()/exp2.intValue());
    //均为双精度型
    else if(type1==ExpType.DOUBLE_TYPE && type2==ExpType.DOUBLE_TYPE)
      return new DExp(exp1.doubleValue()/exp2.doubleValue());
    //一为双精度一为整数
    else if(type1==ExpType.DOUBLE_TYPE && type2==ExpType.INT_TYPE)
      return new DExp(exp1.doubleValue()/exp2.intValue());
    //一为整数一为双精度
    else if(type1==ExpType.INT_TYPE && type2==ExpType.DOUBLE_TYPE)
      return new DExp(exp1.intValue()/exp2.doubleValue());
    //其它情况抛出异常
    else{
      // Any operand that is not an int or a double, such as a string, ends here.
      throw UnmatchType(this,type1,type2);
    }

  }

  public ExpType getType(Exp[] children, ExprData data) {
    ExpType type1 = children[0].getType(data);
    ExpType type2 = children[1].getType(data);
    //均为整数型
    if(type1==ExpType.INT_TYPE && type2==ExpType.INT_TYPE)
      return ExpType.INT_TYPE;
    //均为双精度型
    else if(type1==ExpType.DOUBLE_TYPE && type2==ExpType.DOUBLE_TYPE)
      return ExpType.DOUBLE_TYPE;
    //一为双精度一为整数
    else if(type1==ExpType.DOUBLE_TYPE && type2==ExpType.INT_TYPE)
      return ExpType.DOUBLE_TYPE;
    //一为整数一为双精度
    else if(type1==ExpType.INT_TYPE && type2==ExpType.DOUBLE_TYPE)
      return ExpType.DOUBLE_TYPE;
    //其它情况抛出异常
    else{
      throw UnmatchType(this,type1,type2);
    }
  }

  public String toString() {
    return "/";
 }
}
