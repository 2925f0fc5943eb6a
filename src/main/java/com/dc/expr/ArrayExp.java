package com.dc.expr;

import com.dc.eai.data.Array;
import com.dc.eai.data.AtomData;

/**
 * <p>描述数组的公式表达式</p>
 * <p>由ArrayExp的父,子节点(都是一个公式表达式),构成了一个数组</p>
 */

public class ArrayExp extends VExp {
  //数组的名字
  private VExp array;
  //数组的索引
  private Exp index;

  public ArrayExp(VExp parent, Exp child) {
    array = parent;
    index = child;
  }

  public String getName() {
    // A variable index is shown by its name; any other index is read with intValue() without data,
    // so the name shows the index expression's own value.
    String idx = (index instanceof VExp) ? ((VExp) index).getName() : String.valueOf(index.intValue());
    return array.getName() + "[" + idx + "]";
  }

  public Exp eval(ExprData data) {
    // The array expression and the index are both evaluated before either is checked.
    Exp exp1=array.eval(data);
    Exp exp2=index.eval(data);
    //当没有数据时
    if(exp1.objectValue()==null){
      // With nothing bound to the name, the index is looked up in a new empty Array.
      Array obs = new Array();
      return new AtomDataExp(obs.getObject(exp2.intValue()));
    }
//当后面的参数不为数组或者后面的索引为一个非整数的时候
    ExpType type1 = exp1.getType();
    ExpType type2= exp2.getType();
    // Only an object value with an int index is taken as an array access; anything else throws.
    if(type1 == ExpType.OBJECT_TYPE && type2 == ExpType.INT_TYPE){
      Array obs = (Array)exp1.objectValue();
      AtomData atomdata = obs.getObject(exp2.intValue());
      return new AtomDataExp(atomdata);
     }
   else
     throw new ExprException("not-array-exp");
  }

  public String toString() {
    return "Array";
  }

 }
