package com.dc.eai.load.impl;

import com.dc.eai.load.AbstractComponentLoader;

/**
 * 用于加载类,并判断该类是否需要重新加载的类.
 * 
 * @see com.dc.eai.load.AbstractComponentLoader
 */
public class VaryComponentLoader extends AbstractComponentLoader {
    /**
     * 构造函数
     * 
     * @param path 配置的文件地址
     * @param comp_name 加载实体的名字
     */
    public VaryComponentLoader(String path, String comp_name) {
        super(path, comp_name);
    }

    /**
     * 构造函数
     * 
     * @param path 配置的文件地址
     * @param rule 产生配置对的类
     * @param config 加载实体的名字
     */
    public VaryComponentLoader(String path, String rule, String config) {
        super(path, rule, config);
    }

    public boolean needReload() {
        // The class loader is checked again on every call, and a reload is reported as soon as its
        // classes are out of date.
        return !this.clzLoader.upToDate();
    }
}
