/*
 * Holds a constant double-precision expression of DOUBLE type; its text form is String.valueOf of
 * the number.
 */
package com.dc.expr;

/**
 ** 此类操作双精度运算的类
 **/

class DExp extends ValueExp {
  //double型的变量类型
  double value;
  public DExp(double value) {
    this.type = ExpType.DOUBLE_TYPE;
    this.value = value;
  }

  public double doubleValue() {
    return value;
  }

  public String toString() {
    return String.valueOf(value);
  }
}
