/*
 * Reads a named attribute from the data item that a child variable expression resolves to, and
 * returns the attribute as a string expression.
 */
package com.dc.expr;

import com.dc.eai.data.AtomData;

/**
 * <p>描述数据区属性的公式表达式</p>
 * <p>数据区属性是一个数据区中的某个字段的属性</p>
 * <p>由于属性得通过数据区来达到获取,所以原子节点是一个数据区</p>
 * <p>整个属性节点的要通过数据区和属性名构成</p>
 */

public class AtomDataAttributeExp extends VExp{
  private VExp atomData;
  private String attr;

  public AtomDataAttributeExp(VExp atomData,String attr) {
    this.atomData = atomData;
    this.attr=attr;
  }

  public String getName() {
    // Without a parent the name is just the attribute; with one it is written "parent@attr".
    if(atomData==null){
    return attr;
    }
    else{
    return atomData.getName() + "@" + attr;
    }
  }
  public Exp eval(ExprData data) {
    Exp exp1 = atomData.eval(data);
    ExpType type1 = exp1.getType();
      // Only an AtomDataExp result can have attributes; any other expression kind throws
      // not-attribute-exp.
      if(exp1 instanceof AtomDataExp){
        AtomData atom = (AtomData)exp1.objectValue();
     //对数据区的值由该数据区的某个属性构成
        if(atom != null) {
        String value = atom.getAttribute(attr);
        return new SExp(value);
      }
      else{
        // A null item means the parent name was not found in the data, and the message names that
        // variable.
        throw new NotFoundExprException(atomData.getName() + "在数据区不存在");
      }
  }
    else
      throw new ExprException("not-attribute-exp");
 }

  public String toString() {
    return "Struct";
  }
}
