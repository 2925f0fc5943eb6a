/*
 * String value expression that marks its inherited type as STR_TYPE.
 */
package com.dc.expr;

class SExp extends ValueExp {
    String value;
    public SExp(String value) {
        type = ExpType.STR_TYPE;   
        this.value = value;
    }

    
    public String strValue() {
        return value;
    }

    /**
     * Returns null, not the string itself.
     */
    public Object objectValue() {
        return null;
    }
}
