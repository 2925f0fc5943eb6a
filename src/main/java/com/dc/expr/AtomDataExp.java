/*
 * Wraps a data item (a field, an array or a structure) as a variable expression. eval looks the
 * name up in the ExprData and returns a new expression bound to what it finds, leaving this
 * instance unchanged. getType maps a field's type to int, double, string or image, any other item
 * to object, and a missing value to unknown. The typed accessors require a bound field and throw
 * otherwise, while arrayValue converts an array's elements into plain Java objects.
 */
package com.dc.expr;

import com.dc.eai.data.Array;
import com.dc.eai.data.AtomData;
import com.dc.eai.data.Field;
import com.dc.eai.data.FieldType;

/**
 ** 此类操作数据区的一部分的类
 **/

class AtomDataExp extends VExp {
  //变量值
  AtomData value;
  //变量名字
  String name;
  public AtomDataExp(AtomData value) {
    this.value = value;
  }

   public AtomDataExp(String name) {
    this.name = name;
   }

  public AtomDataExp(String name, AtomData value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  /**
   * Without data there is nothing to look up, so the expression returns itself as already bound.
   */
  public Exp eval() {
    return this;
  }

  public Exp eval(ExprData data) {
    AtomData atom = null;
    // A name missing from the data yields an expression with a null value. Its type is UNKNOWN and
    // its typed accessors throw not-value-exp, so the failure shows up when the value is used, not
    // here.
    Object obj = data.get(name);
    if(obj!=null)
      atom = (AtomData) data.get(name);
    return new AtomDataExp(name,atom);
  }


  /**
   *获得数据区表达式的类型
   *@return
   */
  public ExpType getType() {
    if(value == null) {
      return ExpType.UNKNOWN_TYPE;
    }
    else if(value.isField()){
      Field field = (Field)value;
      FieldType type = field.getFieldType();
    // Checked in this order: integer, decimal, string. Any other field type is reported as IMAGE.
    if(FieldType.integerType(type))
      return ExpType.INT_TYPE;
    if(FieldType.decimalType(type))
      return ExpType.DOUBLE_TYPE;
    if(FieldType.stringType(type))
      return ExpType.STR_TYPE;
    else
      return ExpType.IMAGE_TYPE;
    }
    // Arrays and structures are both reported as OBJECT, which ArrayExp requires before indexing.
    return ExpType.OBJECT_TYPE;
  }

  public ExpType getType(ExprData data) {
    return getType();
  }

  public int intValue() {
    valueIsNull();
    if (value.isField())
      return ((Field) value).intValue();
    else
      throw new ExprException("not-field-exp");
  }

  public double doubleValue() {
    valueIsNull();
    if (value.isField())
      return ((Field) value).doubleValue();
    else
      throw new ExprException("not-field-exp");
  }

  public boolean boolValue() {
  valueIsNull();
  if(value.isField())
  {
    // Any nonzero integer value counts as true; for example 5 gives true and 0 gives false.
    int v = ((Field)value).intValue();
    if(v==0){
      return false;
    }
    else{
      return true;
    }
   }
  else{
    throw new ExprException("not-field-exp");
  }
  }

  public String strValue() {
    valueIsNull();
    if (value.isField())
      return ((Field) value).strValue();
    else
      throw new ExprException("not-field-exp");
  }

  /**
   * Every typed accessor calls this first, so an unbound value throws not-value-exp instead of a
   * NullPointerException.
   */
  public void valueIsNull(){
    if(value == null){
      throw new ExprException("not-value-exp");
    }
  }

  public byte[] imageValue() {
    valueIsNull();
    if (value.isField())
      return ((Field) value).imageValue();
    else
      throw new ExprException("not-field-exp");
  }


  /**
   * Returns the bound item, or null when unbound, without throwing.
   */
  public Object objectValue() {
    if(value==null){
      return null;
    }
    if(value != null)
      return value;
   else
   throw new ExprException("not-struct-exp");
  }

  /**
   * An unbound value returns null, a non-array throws not-array-exp, and an empty array gives a
   * zero-length result.
   */
  public Object[] arrayValue() {
  if (value == null) {
    return null;
  }
  if (value.isArray()) {
    Array array = (Array)value;
    if (array.size() > 0) {
      Object[] values = new Object[array.size()];
      //根据数组的第一个元素的类型来决定数组对应的公式表达式的类型
      AtomData item = array.getObject(0);
      if (item.isField()) {
        for (int i = 0; i < array.size(); i++) {
          Field fld = array.getField(i);
          //根据字段类型,来决定所需的java对象
          FieldType ftype = fld.getFieldType();
          // Byte, int24 and int fields become Integer, long becomes Long, float and double become
          // Double, string becomes String and image becomes byte[]. Any other field type leaves
          // its slot null.
          if (FieldType.integerType(ftype)) {
            //BYTE类型
            if (FieldType.FIELD_BYTE == ftype) {
              values[i] = new Integer(fld.intValue());
            }
            //INT24类型
            else if (FieldType.FIELD_INT24 == ftype) {
              values[i] = new Integer(fld.intValue());
            }
            //INT类型
            else if (FieldType.FIELD_INT == ftype) {
              values[i] = new Integer(fld.intValue());
            }
            //LONG类型
            else if (FieldType.FIELD_LONG == ftype) {
              values[i] = new Long(fld.longValue());
            }
          }
          else if (FieldType.decimalType(ftype)) {
            if (FieldType.FIELD_FLOAT == ftype) {
              //FLOAT类型
              values[i] = new Double(fld.doubleValue());
            }
            else if (FieldType.FIELD_DOUBLE == ftype) {
              //DOUBLE类型
              values[i] = new Double(fld.doubleValue());
            }
          }
          else if (ftype == FieldType.FIELD_STRING) {
            //TEXT类型
            values[i]=fld.strValue();
          }
          else if (ftype == FieldType.FIELD_IMAGE) {
            //图象类型
            values[i]=fld.imageValue();
          }
        }
      }
      else{
          // Elements that are not fields are copied as the data items themselves.
          for(int i  =0;i<array.size();i++){
            values[i]=array.getObject(i);
          }
      }
      return values;
    }
    else{
      return new Object[0];
    }
  }
  else{
   throw new ExprException("not-array-exp");
  }

  }

  }
