/*
 * Registry mapping reverse names to Reverse implementations, reached through the static
 * getInstance singleton. Registering a name twice replaces the earlier entry. Instances made with
 * the public constructor keep their own separate maps.
 */
package com.dc.eai.service.reverse;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 冲正工厂类
 */
public class ReverseFactory {

    private static ReverseFactory factory = new ReverseFactory();

    private Map reverses;

    public ReverseFactory() {
        reverses = new HashMap(8); // 提供8个资源的缺省空间
    }

    public static ReverseFactory getInstance() {
        return factory;
    }


    public Reverse getReverse(String reverseName) {
        // A name that was never added returns null, so callers should check contains first or
        // handle null.
        return (Reverse) reverses.get(reverseName);
    }


    public void addReverse(String reverseName, Reverse reverse) {
        reverses.put(reverseName, reverse);
    }


    public boolean contains(String reverseName) {
        return reverses.containsKey(reverseName);
    }

    public Iterator iterator() {
        // Iterates over the registered names, not the Reverse objects themselves.
        return reverses.keySet().iterator();
    }


    public boolean isEmpty() {
        return reverses.keySet().isEmpty();
    }

}
