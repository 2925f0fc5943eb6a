package com.dc.util.enums;

/**
 * An enumeration whose members also carry an int value; commons-lang keeps the registry.
 */
public abstract class ValuedEnum extends org.apache.commons.lang.enums.ValuedEnum {
    protected ValuedEnum(String name, int value) {
        super(name, value);
    }
}
