/*
 * Fixed set of four service types, each a ValuedEnum with a string name and an int value: atom 0,
 * composite 1, extend 2, remote 3. The static helpers pass ServiceType.class to the ValuedEnum
 * lookups.
 */
package com.dc.eai.config;

import com.dc.util.enums.ValuedEnum;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ServiceType extends ValuedEnum {
    public static final ServiceType ATOM_SERVICE = new ServiceType("atom", 0);
    public static final ServiceType COMPOSITE_SERVICE = new ServiceType("composite", 1);
    public static final ServiceType EXTEND_SERVICE = new ServiceType("extend", 2);
    public static final ServiceType REMOTE_SERVICE = new ServiceType("remote", 3);

    public static ServiceType getEnum(String type) {
        return (ServiceType) getEnum(ServiceType.class, type);
    }

    public static Map getEnumMap() {
        return getEnumMap(ServiceType.class);
    }

    public static List getEnumList() {
        return getEnumList(ServiceType.class);
    }

    public static Iterator iterator() {
        return iterator(ServiceType.class);
    }

    /**
     * Private, so the four constants above are the only instances.
     */
    private ServiceType(String s, int value) {
        super(s, value);
    }
}
