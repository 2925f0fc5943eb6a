/*
 * Holds one object channel's settings: its name and implementation class name, transaction configs
 * keyed by name, the error and system-error mappers, the system error data config and free-form
 * string attributes. ObjectDataChannel uses getTran to resolve a request's transaction ID and
 * getSystemError to build error replies.
 */
package com.dc.eai.channel.object;

import com.dc.eai.config.MapperConfig;
import com.dc.eai.pack.objectdata.ObjectDataConfig;
import com.dc.util.AttributeExtension;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ObjectDataChannelConfig {
    private String name;
    private String implClassName;
    /**
     * Keys come from ObjectDataTranConfig.getName when a config is added, so lookups are
     * case-sensitive and a second config with the same name replaces the first.
     */
    private Map tranConfigMap = new HashMap(101);
    private MapperConfig errorMapper;
    private MapperConfig systemErrorMapper;
    private ObjectDataConfig systemError;
    private AttributeExtension extension = new AttributeExtension();
    public void addTran(ObjectDataTranConfig tran) {
        tranConfigMap.put(tran.getName(), tran);
    }
    
    public ObjectDataTranConfig getTran(String name) {
        return (ObjectDataTranConfig) tranConfigMap.get(name);
    }
    
    /**
     * Removing a name that is not present does nothing.
     */
    public void removeTran(String name) {
        if (tranConfigMap.containsKey(name)) {
            tranConfigMap.remove(name);
        }
    }
    
    /**
     * Iterates over transaction names, not configs, and is backed by the live map, so changing the
     * map during iteration other than through the iterator fails.
     */
    public Iterator iterator() {
        return tranConfigMap.keySet().iterator();
    }
    
    public String getImplClassName() {
        return implClassName;
    }
    
    public String getName() {
        return name;
    }
    
    public void setImplClassName(String implClassName) {
        this.implClassName = implClassName;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public MapperConfig getErrorMapper() {
        return this.errorMapper;
    }
    
    public MapperConfig getSystemErrorMapper() {
        return this.systemErrorMapper;
    }
    
    public void setErrorMapper(MapperConfig config) {
        this.errorMapper = config;
    }
    
    public void setSystemErrorMapper(MapperConfig config) {
        this.systemErrorMapper = config;
    }
    
    public void setAttribute(String name, String value) {
        extension.setAttribute(name, value);
    }
    
    public String getAttribute(String name) {
        return extension.getAttribute(name);
    }
    
    public void removeAttribute(String name) {
        extension.removeAttribute(name);
    }
    
    public Iterator attrIterator() {
        return extension.iterator();
    }
    public ObjectDataConfig getSystemError() {
        return systemError;
    }
    
    public void setSystemError(ObjectDataConfig systemError) {
        this.systemError = systemError;
    }

}
