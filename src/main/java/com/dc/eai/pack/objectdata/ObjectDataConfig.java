package com.dc.eai.pack.objectdata;

/**
 * The Java bean of an object-data request, reply or error: the object channel creates a new
 * instance of clsName to pack a reply into.
 */
public class ObjectDataConfig {
    private String clsName;

    public String getClsName() {
        return clsName;
    }

    public void setClsName(String clsName) {
        this.clsName = clsName;
    }
}
