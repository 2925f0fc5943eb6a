/*
 * Formats a double as a fixed-width digit string from three children: the value, the total digit
 * count and the decimal count. Extra digits are cut off, not rounded. For example, 3.14159 with
 * width 6 and 2 decimals gives "0003.14", and 12345.6 with width 5 and 2 decimals gives "345.60".
 * The point is not counted in the width.
 */
package com.dc.expr;

/**
 ** 此类是一个将双精度转换为定长字符串的类
 **/

class Dbl2strOperator extends AbstractOperator implements Operator {
  public static Dbl2strOperator Op = new Dbl2strOperator();

  private Dbl2strOperator() {
  }

  public Exp eval(Exp[] children, ExprData data) {
    Exp exp1 = children[0].eval(data);
    Exp exp2 = children[1].eval(data);
    Exp exp3 = children[2].eval(data);
    ExpType type1 = exp1.getType();
    ExpType type2 = exp2.getType();
    ExpType type3 = exp3.getType();
    if(type1==ExpType.DOUBLE_TYPE && type2 == ExpType.INT_TYPE && type3 == ExpType.INT_TYPE){

      // toPlainString avoids exponent notation. If the plain text has no point, ".0" is appended
      // so the index arithmetic below always finds one.
      String v = java.math.BigDecimal.valueOf(exp1.doubleValue()).toPlainString();
      if(v.indexOf(".")<0){
        v = v+".0";
      }
      //如果整数部分超过指定的位数，则截取其低位
      if(v.indexOf(".")>(exp2.intValue()-exp3.intValue())){
         // Keeps only the lowest (width − decimals) integer digits.
         v = v.substring(v.indexOf(".")-exp2.intValue()+exp3.intValue());
       }
       //如果小数部分大于规定的位数，则作了截取处理
      if(v.length()-v.indexOf(".")-1>exp3.intValue()){
         // Truncates extra decimals; for example "3.14159" becomes "3.14".
         v = v.substring(0,v.indexOf(".")+1+exp3.intValue());
      }
      //整数部分不足位数时前补0
      String space = "";
      // Pads the integer part with zeros up to (width − decimals) digits; this runs zero times
      // when the part is already long enough.
      for(int i=0;i<exp2.intValue()-exp3.intValue()-v.indexOf(".");i++){
        space = space+"0";
       }
      //小数部分不足位数时后补0
      String zero = "";
      // Pads the decimals with zeros on the right up to the required count.
      for(int j=0;j<exp3.intValue()-(v.length()-v.indexOf("."))+1;j++){
      zero = zero+"0";
      }
      v = space+v+zero;
      return new SExp(v);
    }
    else{
      // The thrown exception reports only the first child's type.
      throw UnmatchType(this,type1);
    }
  }

  public ExpType getType(Exp[] children, ExprData data) {
    ExpType type1=children[0].getType(data);
    ExpType type2=children[1].getType(data);
    ExpType type3 = children[2].getType(data);
    if(type1==ExpType.DOUBLE_TYPE && type2==ExpType.INT_TYPE && type3 == ExpType.INT_TYPE)
      return ExpType.STR_TYPE;
    else{
      // Rejects the same combinations as eval, but here the exception reports all three types.
      throw UnmatchType(this,type1,type2,type3);
    }

 }

  public String toString() {
    return "dbl2str";
  }
}
