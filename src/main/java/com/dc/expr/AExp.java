package com.dc.expr;

/**
 ** 此类操作值的类
 **/

class AExp extends ValueExp {
  Object[] value;
  public AExp(Object[] value) {
    this.type = ExpType.ARRAY_TYPE;
    this.value = value;
  }

  public Object[] arrayValue() {
    return value;
  }

  public String toString() {
    // String.valueOf on an array prints its type and hash, not its elements.
    return String.valueOf(value);
  }
}
