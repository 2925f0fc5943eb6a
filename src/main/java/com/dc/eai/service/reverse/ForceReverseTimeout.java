/*
 * Holds per-service forced reverse timeouts in a static map that every caller shares, and falls
 * back to a default of 1000 for services that have none.
 */
package com.dc.eai.service.reverse;

import java.util.HashMap;
import java.util.Map;

/**
 * 存储按服务名指定的强制冲正超时时间
 */
public class ForceReverseTimeout {

    /**
     * Maps a service name to its timeout as an Integer; adding the same name again replaces the
     * earlier value.
     */
    private static Map map = new HashMap();

    /**缺省最大处理时间*/
    private static final int MAX_TIME = 1000;

    public ForceReverseTimeout() {
    }

    public static void addReverseTimeout(String serviceName, int timeout) {
        map.put(serviceName, new Integer(timeout));
    }

    public static int getReverseTimeout(String serviceName) {
        Object obj = map.get(serviceName);
        // An unregistered name, or a null key, gives the default rather than an error.
        if (obj == null) {
            return MAX_TIME;
        } else {
            return ((Integer) obj).intValue();
        }
    }

    public static boolean contains(String serviceName) {
        return map.containsKey(serviceName);
    }

}
