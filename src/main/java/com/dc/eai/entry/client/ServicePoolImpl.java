/*
 * Keeps Service objects in a synchronized map keyed by each service's own getName(), so adding a
 * second service with the same name replaces the first.
 */
package com.dc.eai.entry.client;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 描 述 : 服务池实现
 * 程序名称 : ServicePoolImpl.java
 */
class ServicePoolImpl implements ServicePool {
    /**
     * 服务池的HASHMAP容器。
     */
    private Map serviceMap = Collections.synchronizedMap(new HashMap());

    public void addService(Service service) {
        serviceMap.put(service.getName(), service);
    }

    public Service getService(String name) {
        // A null name returns null here without touching the map; the removal methods pass their
        // key straight to the map.
        if (name == null) {
            return null;
        }
        return (Service) serviceMap.get(name);
    }

    public void removeService(String name) {
        serviceMap.remove(name);
    }

    public void removeService(Service service) {
        serviceMap.remove(service.getName());
    }
}
