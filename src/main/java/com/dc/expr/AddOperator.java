/*
 * Implements binary addition over two child expressions. Two ints add to an int, any mix of int
 * and double adds to a double, and two strings concatenate. getType applies the same rules to the
 * children's declared types, so an expression can be type-checked without evaluating it. Any other
 * pairing throws an unmatch-type exception that names both types.
 */
package com.dc.expr;

/**
 ** 此类是一个加法操作类
 **/

class AddOperator extends AbstractOperator implements Operator {
  /**
   * The single shared instance; the private constructor means every expression tree reuses it.
   */
  public static AddOperator Op = new AddOperator();

  private AddOperator() {
  }

  public Exp eval(Exp[] children, ExprData data) {
    // Both children are evaluated first, and the branch is chosen from the evaluated results'
    // types, not from getType. Int plus int uses Java int addition, so a sum past the int range
    // wraps around.
    Exp exp1=children[0].eval(data);
    Exp exp2=children[1].eval(data);
    ExpType type1=exp1.getType();
    ExpType type2=exp2.getType();
    //当类型为整数型的时候
    if(type1==ExpType.INT_TYPE && type2==ExpType.INT_TYPE)
      return new IExp(exp1.intValue()+exp2.intValue());
    //当类型为双精度型的时候
    else if(type1==ExpType.DOUBLE_TYPE && type2==ExpType.DOUBLE_TYPE)
      return new DExp(exp1.doubleValue()+exp2.doubleValue());
    //当类型为一为双精度另一为整数型的时候
    else if(type1==ExpType.DOUBLE_TYPE && type2==ExpType.INT_TYPE)
      return new DExp(exp1.doubleValue()+exp2.intValue());
    //当类型为一为整数另一为双精度型的时候
    else if(type1==ExpType.INT_TYPE && type2==ExpType.DOUBLE_TYPE)
      return new DExp(exp1.intValue()+exp2.doubleValue());
    //当类型为字符型的时候
    else if(type1==ExpType.STR_TYPE && type2==ExpType.STR_TYPE)
      return new SExp(exp1.strValue()+exp2.strValue());
    //当类型不相符合的时候抛出异常
    else{
      // Reached, for example, by INT plus STR or by BOOL plus BOOL; the exception's scene records
      // this operator and both types.
      throw UnmatchType(this,type1,type2);
    }
  }

  public ExpType getType(Exp[] children, ExprData data) {
    ExpType type1=children[0].getType(data);
    ExpType type2=children[1].getType(data);
    //当类型为整数型的时候
    if(type1==ExpType.INT_TYPE && type2==ExpType.INT_TYPE)
      return ExpType.INT_TYPE;
    //当类型为双精度型的时候
    else if(type1==ExpType.DOUBLE_TYPE && type2==ExpType.DOUBLE_TYPE)
      return ExpType.DOUBLE_TYPE;
    //当类型为一为双精度另一为整数的时候
    else if(type1==ExpType.DOUBLE_TYPE && type2==ExpType.INT_TYPE)
      return ExpType.DOUBLE_TYPE;
    //当类型为一为整数另一为双精度型的时候
    else if(type1==ExpType.INT_TYPE && type2==ExpType.DOUBLE_TYPE)
      return ExpType.DOUBLE_TYPE;
    //当类型为字符型的时候
    else if(type1==ExpType.STR_TYPE && type2==ExpType.STR_TYPE)
      return ExpType.STR_TYPE;
    //当类型不相符合的时候抛出异常
    else{
      // getType fails on the same pairings as eval, so checking an expression up front catches
      // these errors before any data is read.
      throw UnmatchType(this,type1,type2);
    }
  }

  public String toString() {
    return "Add";
  }
}
