/*
 * Backs expression variables with a HashMap. put stores a value under a name, get returns it, and
 * getType infers the expression type from the Java class of the stored object.
 */
package com.dc.expr;

import java.util.HashMap;
import java.util.Map;

/**
 * An <code>ExprData</code> which read/write data from a Map object.
 *
 *
 */
public class MapExprData implements ExprData {
    private Map map = new HashMap();

    public MapExprData() {
    }

    public Object get(String name) {
        return map.get(name);
    }

    /**
     * Element types are never known here, whatever the array holds.
     */
    public ExpType getArrayItemType(String name) {
        return ExpType.UNKNOWN_TYPE;
    }

    /**
     * A missing name gives null, which fails every instanceof test and so reports UNKNOWN_TYPE;
     * Boolean values also end there, while Long counts as INT_TYPE.
     */
    public ExpType getType(String name) {
        Object ret = map.get(name);
        if (ret instanceof Integer || ret instanceof Byte 
            || ret instanceof Short || ret instanceof Long) {

            return ExpType.INT_TYPE;
        } else if (ret instanceof Double || ret instanceof Float) {
            return ExpType.DOUBLE_TYPE;
        } else if (ret instanceof String) {
            return ExpType.STR_TYPE;
        } else if (ret instanceof byte[]) {
            return ExpType.IMAGE_TYPE;
        } else if (ret instanceof Object[]) {
            return ExpType.ARRAY_TYPE;
        } else {
            return ExpType.UNKNOWN_TYPE; 
        }
    }

    /**
     * Returns the value previously stored under the name, or null.
     */
    public Object put(String name, Object value) {
        return map.put(name, value);
    }
                         
}
