/*
 * Defines the fixed set of type tags that expressions report. Operators compare tags with ==
 * against these constants, so each tag must stay a single shared instance.
 */
package com.dc.expr;

/**
 * <B>An Enum class to store all expression data type.</B>
 */
public final class ExpType extends com.dc.util.enums.Enum 
{
  public static ExpType INT_TYPE = new ExpType("integer");
  public static ExpType DOUBLE_TYPE = new ExpType("double");
  public static ExpType STR_TYPE = new ExpType("string");
  public static ExpType BOOL_TYPE = new ExpType("boolean");
  public static ExpType IMAGE_TYPE = new ExpType("image");
  public static ExpType ARRAY_TYPE = new ExpType("array");
  public static ExpType OBJECT_TYPE = new ExpType("object");
  public static ExpType UNKNOWN_TYPE = new ExpType("unknown");

  /**
   * Private, so no tags beyond the listed constants can be created elsewhere.
   */
  private ExpType (String type) { super(type); }
}
