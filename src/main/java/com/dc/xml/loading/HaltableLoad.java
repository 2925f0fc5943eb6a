package com.dc.xml.loading;

/**
 * Wraps a load and passes the work on to it.
 */
public class HaltableLoad implements Load {
    private Load load;

    public HaltableLoad(Load load) {
        this.load = load;
    }

    public void load(LoadResult result) {
        load.load(result);
    }

    public String toString() {
        return String.valueOf(load);
    }
}
