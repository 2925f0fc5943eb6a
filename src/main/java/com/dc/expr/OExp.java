/*
 * Wraps an arbitrary Java object as an expression value and classifies it by runtime class.
 * getType maps boxed integers, floating types, strings, byte arrays and object arrays to ExpType
 * values. eval converts the object into a typed value expression, and the typed accessors unwrap
 * it directly. A wrong kind of object throws ExprException with an error code.
 */
package com.dc.expr;

/**
 * An expression for unknown object value
 *
 *
 */
class OExp extends ValueExp {
    Object value;
    public OExp(Object value) {
        this.value = value;
    }

    /**
     * Boolean has no branch before the Object test, so a Boolean reports OBJECT_TYPE; only a null
     * value reaches UNKNOWN_TYPE.
     */
    public ExpType getType() {
        if (value instanceof Integer || value instanceof Byte 
            || value instanceof Short || value instanceof Long) {

            return ExpType.INT_TYPE;
        } else if (value instanceof Double || value instanceof Float) {
            return ExpType.DOUBLE_TYPE;
        } else if (value instanceof String) {
            return ExpType.STR_TYPE;
        } else if (value instanceof byte[]) {
            return ExpType.IMAGE_TYPE;
        } else if (value instanceof Object[]) {
            return ExpType.ARRAY_TYPE;
        } else if (value instanceof Object) {
            return ExpType.OBJECT_TYPE;
        } else {
            return ExpType.UNKNOWN_TYPE;
        }
    }

    public Exp eval() {
        if (value instanceof Integer || value instanceof Byte 
            || value instanceof Short || value instanceof Long) {

            // A Long keeps only its low 32 bits, e.g. 4294967297L becomes 1.
            return new IExp(((Number)value).intValue());
        } else if (value instanceof Float) {
            // Widening the float can expose binary rounding, e.g. 0.1f becomes about
            // 0.10000000149.
            return new DExp(((Float)value).floatValue());
        } else if (value instanceof Double) {
            return new DExp(((Double)value).doubleValue());
        } else if (value instanceof String) {
            return new SExp(value.toString());
        } else if (value instanceof Boolean) {
            return new BExp(((Boolean)value).booleanValue());
        } else if (value instanceof byte[]) {
            return new XExp((byte[])value);
        } else {
            // Object arrays, null and every class without a branch above end here.
            throw new ExprException("unknown-object-type");
        }
    }

    public int intValue() {
        if (value instanceof Integer || value instanceof Byte 
            || value instanceof Short || value instanceof Long) { 

            // The same low-32-bit narrowing as eval applies to Long values.
            return ((Number)value).intValue();
        }
        throw new ExprException("not-int-object");
    }

    /**
     * Only Double and Float qualify; an Integer value throws here instead of being widened.
     */
    public double doubleValue() {
        if (value instanceof Double) {
            return ((Double)value).doubleValue();
        } else if (value instanceof Float) {
            return ((Float)value).floatValue();
        }
        throw new ExprException("not-double-object");
    }

    public String strValue() {
        if (value instanceof String) {
            return value.toString();
        }
        throw new ExprException("not-string-object");
    }

    public boolean boolValue() {
        if (value instanceof Boolean) {
            return ((Boolean)value).booleanValue();
        }
        throw new ExprException("not-bool-object");
    }

    public byte[] imageValue() {
        if (value instanceof byte[]) {
            return (byte[])value;
        }
        throw new ExprException("not-image-object");
    }

    /**
     * Any non-null value is returned; null throws not-object.
     */
    public Object objectValue() {
        if (value instanceof Object) {
            return value;
        }
        throw new ExprException("not-object");
    }

    /**
     * A null value makes this call throw NullPointerException.
     */
    public String toString() {
        return value.toString();
    }

}
