/*
 * Builds the variable-expression nodes used for names in data areas. A plain name becomes an
 * AtomDataExp, indexing an ArrayExp, member access a StructExp and attribute access an
 * AtomDataAttributeExp, each wrapping the parent node it is given.
 */
package com.dc.expr;

/**
 * <p>对于数据区中属性的公式表达式生成工厂</p>
 * <p>本质上则理解为整个数据区中属性的公式表达式生成工厂</p>
 */

public class CompositeDataVExpFactory extends VExpFactory {
  public VExp createVExp( String name ) {
    return new AtomDataExp( name );
  }

  public VExp createStructExp( VExp parent, String name ) {
//递归的生成数据区的公式表达式
    return new StructExp( parent, name );
  }

  public VExp createArrayExp(VExp parent, Exp child){
    return new ArrayExp(parent, child);
  }

  public VExp createAttributeExp(VExp atomData, String attr){
    return new AtomDataAttributeExp(atomData,attr);
  }
}
