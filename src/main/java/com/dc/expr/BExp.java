/*
 * Holds a constant boolean expression of BOOL type. TRUE and FALSE are shared instances, and the
 * public constructor can also create new ones.
 */
package com.dc.expr;

public class BExp extends ValueExp {
  public static BExp TRUE = new BExp( true );
  public static BExp FALSE= new BExp(false);
  boolean value;

  public BExp( boolean value ) {
    this.type = ExpType.BOOL_TYPE;
    this.value = value;
  }

  public boolean boolValue() {
    return value;
  }

  public String toString() {
    return String.valueOf(value);
  }
}
