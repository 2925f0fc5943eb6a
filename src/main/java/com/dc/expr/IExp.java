/*
 * Holds an int constant tagged with the integer type; intValue and toString both give back that
 * value.
 */
package com.dc.expr;

class IExp extends ValueExp 
{
  int value;
  public IExp (int value) {
    this.type = ExpType.INT_TYPE;
    this.value = value;
  }
  public int intValue() { return value; }
  public String toString(ExprData data) {
    return String.valueOf(value);
  }

}
