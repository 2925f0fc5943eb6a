package com.dc.expr;

import java.util.Arrays;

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
    // Arrays.toString prints the array's elements rather than its type and hash.
    return Arrays.toString(value);
  }
}
