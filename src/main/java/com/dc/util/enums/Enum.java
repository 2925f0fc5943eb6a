package com.dc.util.enums;

/**
 * The base of the platform's type-safe enumerations; commons-lang keeps the per-class registry.
 */
public abstract class Enum extends org.apache.commons.lang.enums.Enum {
    protected Enum(String name) {
        super(name);
    }
}
