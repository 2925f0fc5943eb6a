/*
 * Base for constant expressions: evaluating returns the same object, and the type comes from the
 * type field that subclasses set. Every typed accessor throws an ExprException naming the wanted
 * kind, so a subclass overrides only the accessor matching its own type.
 */
package com.dc.expr;

class ValueExp extends Exp {
    public Exp eval() {
        return this;
    }

    public Exp eval(ExprData data) {
        return this;
    }

    public ExpType getType() {
        return type;
    }

    public ExpType getType(ExprData data) {
        return getType();
    }

    public int intValue() {
        throw new ExprException("not-int-exp");
    }

    public double doubleValue() {
        throw new ExprException("not-double-exp");
    }

    public boolean boolValue() {
        throw new ExprException("not-bool-exp");
    }

    public String strValue() {
        throw new ExprException("not-string-exp");
    }

    public byte[] imageValue() {
        throw new ExprException("not-image-exp");
    }

    public Object[] arrayValue() {
        throw new ExprException("not-array-exp");
    }

    public Object objectValue() {
        throw new ExprException("not-object-exp");
    }
}
