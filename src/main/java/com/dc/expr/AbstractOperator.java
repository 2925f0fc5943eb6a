package com.dc.expr;

/**
 * <p>Title: 一个抽象的公共操作 </p>
 */

abstract class AbstractOperator implements Operator {


  /**
   *对子节点进行运算
   *@param data
   *@return
   */
  public abstract Exp eval(Exp[] children, ExprData data);

  /**
   *对子节点进行运算的结果所对应的类型
   *@param data
   *@return
   */
  public abstract ExpType getType(Exp[] children, ExprData data);

  /**
   * 生成类型不匹配异常
   *@param op
   *@param type1
   *@param type2
   *@param type3
   *@return
   */
  protected ExprException UnmatchType(Operator op,ExpType type1, ExpType type2, ExpType type3){
    // Only builds the exception; callers must throw it themselves.
    ExprException e = new ExprException("unmatch-type-op");
    // Scene entries record the operator and the operand types that did not match.
    e.addScene("Operator", op);
    e.addScene("Type1", type1);
    e.addScene("Type2", type2);
    e.addScene("Type3", type3);
    return e;
  }

  /**
   * 生成类型不匹配异常
   *@param op
   *@param type1
   *@param type2
   *@return
   */
 protected ExprException UnmatchType(Operator op,ExpType type1, ExpType type2){
   ExprException e = new ExprException("unmatch-type-op");
   e.addScene("Operator", op);
   e.addScene("Type1", type1);
   e.addScene("Type2", type2);
   return e;
 }


 /**
  * 生成类型不匹配异常
  *@param op
  *@param type1
  *@return
  */
 protected ExprException UnmatchType(Operator op,ExpType type1){
   // The single-type form records the type under "Type", not "Type1".
   ExprException e = new ExprException("unmatch-type-op");
   e.addScene("Operator", op);
   e.addScene("Type", type1);
   return e;
 }
}
