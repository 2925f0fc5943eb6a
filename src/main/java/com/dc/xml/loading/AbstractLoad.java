package com.dc.xml.loading;

/**
 * A named load; the name is what the load logs as.
 */
public abstract class AbstractLoad implements Load {
    protected String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
