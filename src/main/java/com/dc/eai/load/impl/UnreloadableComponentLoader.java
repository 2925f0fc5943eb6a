package com.dc.eai.load.impl;

import com.dc.eai.load.AbstractComponentLoader;

/**
 * 用于加载类,但不重新加载类的类
 * 
 * @see com.dc.eai.load.AbstractComponentLoader
 */
public class UnreloadableComponentLoader extends AbstractComponentLoader {
    private Object component = null;

    /**
     * 构造函数
     * 
     * @param path 配置的文件地址
     * @param comp_name 加载实体的名字
     */
    public UnreloadableComponentLoader(String path, String comp_name) {
        super(path, comp_name);
    }

    /**
     * 构造函数
     * 
     * @param path 配置的文件地址
     * @param rule 产生配置队的类
     * @param config 加载实体的名字
     */
    public UnreloadableComponentLoader(String path, String rule, String config) {
        super(path, rule, config);
    }

    /**
     * 加载器加载构件。
     * 
     * @return 返回加载的对象
     */
    public Object loadComponent() {
        // The first loaded component is cached and returned on every later call. If the superclass
        // returns null, the load is tried again on the next call.
        if (this.component == null) {
            this.component = super.loadComponent();
        }
        return this.component;
    }

    /**
     * 判断加载的构件是否需要重新加载。
     * 
     * @return 如果重新加载返回真;否则返回假.
     */
    public boolean needReload() {
        // This always returns false, so the cached component is never replaced.
        return false;
    }
}
