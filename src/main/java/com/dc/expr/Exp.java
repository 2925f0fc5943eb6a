package com.dc.expr;

/**
 * Represent a expression element. Each exp contain type information
 * <code>type:</code>, and must support all *Value() methods to get
 * corresponding value.
 */
public abstract class Exp 
{
  protected ExpType type;
  /**
   * Untyped by default. Subclasses set the type in their own constructor, as IExp does.
   */
  public Exp() { 
    this.type = ExpType.UNKNOWN_TYPE; 
  }
  public Exp(ExpType type) { this.type = type; }
  public abstract ExpType getType();
  public abstract ExpType getType(ExprData data);
  
  public abstract Exp eval();
  public abstract Exp eval(ExprData data);
  
  /**
   * Every value accessor must be implemented. Callers check getType() before choosing one.
   */
  public abstract int intValue();
  public abstract double doubleValue();
  public abstract boolean boolValue();
  public abstract String strValue();
  public abstract byte[] imageValue();

  public abstract Object[] arrayValue();
  public abstract Object objectValue();
}
