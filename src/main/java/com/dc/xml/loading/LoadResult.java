/*
 * Holds what loads produce, keyed by name, and passes each start, end and failure event on to its
 * listeners in the order they were added.
 */
package com.dc.xml.loading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The products of a load, by name, and the listeners that its loads report to.
 */
public class LoadResult implements LoadListener {
    /**
     * The map is public, so callers may read it directly; putProduct with a name already present
     * replaces the earlier product.
     */
    public HashMap products = new HashMap();

    private List listeners = new ArrayList();

    public Object getProduct(String name) {
        return products.get(name);
    }

    public void putProduct(String name, Object product) {
        products.put(name, product);
    }

    public void addListener(LoadListener listener) {
        listeners.add(listener);
    }

    /**
     * A listener that throws here stops the listeners after it from being told.
     */
    public void addFailer(Load load, Throwable th) {
        for (int i = 0; i < listeners.size(); i++) {
            ((LoadListener) listeners.get(i)).addFailer(load, th);
        }
    }

    public void startLoad(Load load) {
        for (int i = 0; i < listeners.size(); i++) {
            ((LoadListener) listeners.get(i)).startLoad(load);
        }
    }

    public void endLoad(Load load) {
        for (int i = 0; i < listeners.size(); i++) {
            ((LoadListener) listeners.get(i)).endLoad(load);
        }
    }
}
