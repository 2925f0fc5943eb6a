/*
 * Keeps one process-wide table from service name to reverse permission value. addReversePermission
 * fills the table and getReversePermission reads it back.
 */
package com.dc.eai.service.reverse;

import java.util.HashMap;
import java.util.Map;

public class ReversePermissionMap {
    private static Map map = new HashMap();
    /**
     * 添加冲正类型 
     * @param serviceName 交易代号
     * @param permission 冲正类型
     */
    public static void addReversePermission(String serviceName, int permission) {
        map.put(serviceName, new Integer(permission));
    }
    
    /**
     * 获取冲正类型
     * @param serviceName 交易代号
     * @return 冲正类型
     */
    public static int getReversePermission(String serviceName) {
        Object permission = map.get(serviceName);
        // An unregistered name yields 2 (refused), not 0.
        if (permission == null) {
            return ReversePermission.REVERSE_REFUSED_VALUE;
        }
        else {
            return ((Integer)permission).intValue();
        }
    }
    
}
