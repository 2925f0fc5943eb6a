/*
 * Keeps a registry of named components, each held by a Component whose ComponentLoader supplies
 * the real object either when it is registered or when it is first fetched. getComponent hands
 * back the object itself, a fresh copy for ThreadUnsafe objects, or a cached JDK dynamic proxy
 * carrying the AOP advisors when they may apply. Metadata can be looked up by name, by proxy or by
 * raw object, and results are cached under the argument used. LifeCycle start runs when a loaded
 * instance is first fetched, and stop runs on removal.
 */
package com.dc.eai.platform;

import com.dc.eai.aop.AopConfig;
import com.dc.eai.aop.AopProxy;
import com.dc.eai.aop.TargetSource;
import com.dc.eai.aop.proxy.JdkDynamicAopProxy;
import com.dc.eai.aop.proxy.ProxyConfig;
import com.dc.eai.component.ComponentManager;
import com.dc.eai.component.ComponentMetaData;
import com.dc.eai.component.LifeCycle;
import com.dc.eai.component.ThreadUnsafe;
import com.dc.eai.load.ComponentLoader;
import com.dc.eai.platform.support.AdvisorChainFactoryUtils;
import com.dc.eai.platform.support.DefaultComponentMetaData;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Container 类可以管理不同ClassLoader下的组件的加载与卸载
 */
public class Container implements ComponentManager {
    private static Log log = LogFactory.getLog(Container.class);

    /**
     * Maps each name to its Component holder. Registration and removal both lock this map.
     */
    Map name2component = Collections.synchronizedMap(new HashMap(101));
    /**
     * Filled only for components that AOP intercepts. It is emptied whenever the AOP configuration
     * is replaced.
     */
    Map cache_name2proxy = Collections.synchronizedMap(new HashMap(101));
    /**
     * Keys are either names or component objects themselves, so one metadata object can be cached
     * under several keys.
     */
    Map cache_name2meta = Collections.synchronizedMap(new HashMap(101));

    ClassLoader svr_loader;
    /**
     * Used as the class loader for every generated proxy.
     */
    ClassLoader app_loader;

    AopConfig aopConf;

    private boolean lazyLoad = true;//default is true

    public Container(ClassLoader server, ClassLoader appli) {
        this.svr_loader = server;
        this.app_loader = appli;
    }
    
    public Object createComponent(String name,Class interfaces[],Object object) {
        return null;
    }
    
    /**
     * Resolves metadata in one of three ways. A String is treated as a name and looked up in the
     * holder map. A JDK proxy is matched against cached proxies and then resolved by their names.
     * Any other object is matched against each holder's loaded instance. A null argument throws
     * NullPointerException at getClass.
     */
    public ComponentMetaData getComponentMetaData(Object component) {
        ComponentMetaData meta = null;
        // Any String argument counts as a name, so a component that is itself a String cannot be
        // found by value.
        if (component instanceof String) {
            synchronized (cache_name2meta) {
                meta = (ComponentMetaData) cache_name2meta.get(component);
                if (meta == null) {
                    Component c = (Component) name2component.get(component);
                    if (c == null) {
                        // Unknown names return null and leave nothing cached.
                        return null;
                    }
                    meta = new DefaultComponentMetaData(c.name, c.desc, c.interfaces);
                    cache_name2meta.put(component, meta);
                    return meta;
                }
            }
        } else {
            if (Proxy.isProxyClass(component.getClass())) {
                for (Iterator iter = cache_name2proxy.keySet().iterator(); iter.hasNext();) {
                    String name = (String) iter.next();
                    Object proxy = cache_name2proxy.get(name);
                    if (component.equals(proxy)) {
                        meta = getComponentMetaData(name);
                        break;
                    }
                }
            } else {
                meta = (ComponentMetaData) cache_name2meta.get(component);
                if (meta != null) {
                    return meta;
                }
                String found = null;
                synchronized (name2component) {
                    for (Iterator iter = name2component.keySet().iterator(); iter.hasNext();) {
                        String name = (String) iter.next();
                        Component c = (Component) name2component.get(name);
                        // Compares against the currently loaded instance only. A component not yet
                        // loaded under lazy loading never matches, and a ThreadUnsafe copy matches
                        // only if its equals says so.
                        if (component.equals(c.cmp)) {
                            found = name;
                            break;
                        }
                    }
                }
                if (found != null) {
                    meta = getComponentMetaData(found);
                }
            }
        }
        // Caches under the original argument, name or object, so the next lookup with the same
        // object hits the cache check above.
        if (meta != null) {
            if (!cache_name2meta.containsKey(component)) {
                cache_name2meta.put(component, meta);
            }
        }
        return meta;
    }

    /**
     * Steps are taken in this order: the proxy cache, then existence, then loading through the
     * holder (which may reload), then proxy, copy or raw instance, and last the LifeCycle start.
     */
    public Object getComponent(String name) {
        // A cached proxy returns straight away, so for proxied components the reload check and the
        // start step run only on the call that built the proxy.
        Object rv = cache_name2proxy.get(name);
        if (rv != null) {
            return rv;
        }
        if (!containsComponent(name)) {
            return null;
        }
        final Component c = (Component) name2component.get(name);
        Object component = c.getCmp();
        if (component == null) {
            return null;
        }
        //为当前组件构造代理对象
        if (getAopConf() != null && AdvisorChainFactoryUtils.mayJoinIntercept(getAopConf(), component, component.getClass(), name)) {
            final Object cmp = component;
            // For ThreadUnsafe components, getTarget hands back a new copy every time it is
            // called, instead of the shared instance.
            if (cmp instanceof ThreadUnsafe) {
                TargetSource ts = new TargetSource() {
                    public Class getTargetClass() {
                        return cmp.getClass();
                    }

                    public boolean isStatic() {
                        return false;
                    }

                    public Object getTarget() throws Exception {
                        return ((ThreadUnsafe) cmp).copy();
                    }

                    public void releaseTarget(Object target) throws Exception {
                    }

                };
                // The proxy exposes only the interfaces the component was registered with, taken
                // from metadata found through the raw instance.
                ProxyConfig pc = new ProxyConfig(ts,
                                                 ((ComponentMetaData) getComponentMetaData(cmp)).getInterfaces(),
                                                 getAopConf().getAdvisors(),
                                                 AdvisorChainFactoryUtils.COMPONENT_ADVISOR_CHAIN_FACTORY);
                AopProxy ap = new JdkDynamicAopProxy(pc);
                cache_name2proxy.put(name, ap.getProxy(this.app_loader));
            } else {
                TargetSource ts = new TargetSource() {
                    public Class getTargetClass() {
                        return cmp.getClass();
                    }

                    public boolean isStatic() {
                        return false;
                    }

                    public Object getTarget() throws Exception {
                        return cmp;
                    }

                    public void releaseTarget(Object target) throws Exception {
                    }

                };
                ProxyConfig pc = new ProxyConfig(ts,
                                                 ((ComponentMetaData) getComponentMetaData(cmp)).getInterfaces(),
                                                 getAopConf().getAdvisors(),
                                                 AdvisorChainFactoryUtils.COMPONENT_ADVISOR_CHAIN_FACTORY);

                AopProxy ap = new JdkDynamicAopProxy(pc);
                cache_name2proxy.put(name, ap.getProxy(this.app_loader));
            }
            rv = cache_name2proxy.get(name);
        }else{
            // Without interception, each call on a ThreadUnsafe component returns a new copy,
            // while other components are shared.
            if (component instanceof ThreadUnsafe) {
                rv = ((ThreadUnsafe)component).copy();
            }else{
                rv = component;
            }
        }
        // start is called on the underlying instance, not on the copy or proxy. It runs once for
        // each loaded instance.
        if (component instanceof LifeCycle) {
            synchronized (c) {
                // Compared by reference. After a reload the new instance is started, but the
                // previous one is not stopped here.
                if (c.started != component) {
                    ((LifeCycle)component).start();
                    c.started = component;
                }
            }
        }
        return rv;
    }

    public boolean containsComponent(String name) {
        return name2component.containsKey(name);
    }

    /**
     * Drops only the name-keyed cache entries. It stops the currently held instance whether or not
     * start ever ran on it, and returns that instance, which is null for a lazy component that was
     * never loaded.
     */
    public Object removeComponent(String name) {
        synchronized (name2component) {
            Component c = (Component) name2component.get(name);
            if (c == null) {
                return null;
            }
            cache_name2proxy.remove(name);
            cache_name2meta.remove(name);
            Object rv;
            synchronized (c) {
                if (c.cmp instanceof LifeCycle) {
                    ((LifeCycle) c.cmp).stop();
                }
                rv = c.cmp;
            }
            name2component.remove(name);
            return rv;
        }
    }

    /**
     * Returns a snapshot of the names. When nothing is registered, the result is an empty array,
     * never null.
     */
    public String[] getAllNames() {
        if (name2component.keySet().size() > 0) {
            String[] names = new String[name2component.keySet().size()];
            names = (String[]) name2component.keySet().toArray(names);
            return names;
        }
        return new String[0];
    }

    /**
     * Matching uses exact Class equality, not assignability. If a component listed the same
     * interface twice, its name would appear twice in the result.
     */
    public String[] getAllNames(Class interfaces) {
        ArrayList namelist = new ArrayList();
        Iterator iterator = name2component.keySet().iterator();
        while (iterator.hasNext()) {
            String name = (String) iterator.next();
            Component component = (Component) name2component.get(name);
            for (int i = 0; i < component.interfaces.length; i++) {
                if (component.interfaces[i].equals(interfaces)) {
                    namelist.add(name);
                }
            }
        }
        String[] allNames = new String[namelist.size()];
        namelist.toArray(allNames);
        return allNames;
    }

    /**
     * Checks run in order: a null name, then missing interfaces, then a duplicate name, each
     * throwing ServerException. The log line comes before all of them, so rejected registrations
     * are logged too.
     */
    public void addComponent(String name, Class[] interfaces, String desc, final Object o) {
        if (log.isInfoEnabled()) {
            log.info("Component [" + name + "]\tregistered");
        }
        final Object fo = o;
        if (name == null) {
            throw new ServerException("ComponentNameCannotBeNull");
        }
        if (interfaces == null || interfaces.length == 0) {
            ServerException e = new ServerException("ComponentInterfacesNotDefined");
            e.addScene("name", o);
            throw e;
        }
        synchronized (name2component) {
            if (name2component.get(name) != null) {
                ServerException e = new ServerException("NameHasBeenBoundAlready");
                e.addScene("name", name);
                throw e;
            } else {
                Component c = new Component();
                c.name = name;
                c.desc = desc;
                c.interfaces = interfaces;
                // Any ComponentLoader passed here is always used as the loader, never stored as
                // the component itself.
                if (o instanceof ComponentLoader) {
                    c.loader = (ComponentLoader) o;
                    if (!lazyLoad) {
                        try {
                            // Load failures are swallowed, so registration still succeeds. cmp
                            // stays null and the load is retried on the first fetch.
                            c.getCmp();
                        } catch (Exception e) {
                        }
                    }
                } else {
                    // Wraps a plain object in a loader that never asks to reload, so getComponent
                    // always sees that same object.
                    c.loader = new ComponentLoader() {
                        public boolean needReload() {
                            return false;
                        }

                        public Object loadComponent() {
                            return fo;
                        }
                    };
                }
                name2component.put(name, c);
            }
        }
    }

    public AopConfig getAopConf() {
        return aopConf;
    }

    public void setAopConf(AopConfig config) {
        this.aopConf = config;
        this.cache_name2proxy.clear(); //重设aop配置，则清除代理对象缓存
    }

    public boolean isLazyLoad() {
        return lazyLoad;
    }

    public void setLazyLoad(boolean lazyLoad) {
        this.lazyLoad = lazyLoad;
    }

    /**
     * Hands out the live map, not a copy, so changes made through it affect the container
     * directly.
     */
    public Object getCacheMetaData() {
        return cache_name2meta;
    }

    public Object getCacheComponent() {
        return name2component;
    }

    public Object getCacheProxy() {
        return cache_name2proxy;
    }

    /**
     * Holds one registered component, along with its loader, its current instance and the instance
     * last started.
     */
    static class Component {
        String name;
        String desc;
        Class[] interfaces;
        ComponentLoader loader;
        Object cmp;
        /**
         * The instance that LifeCycle start last ran on, which getComponent compares with the
         * current one.
         */
        Object started;

        /**
         * Synchronized so that concurrent fetches load the component once. It reloads whenever the
         * loader asks, and throws ServerException naming the component if the loader returns null.
         */
        public synchronized Object getCmp() {
            if (cmp == null || loader.needReload()) {
                cmp = loader.loadComponent();
                if (cmp == null) {
                    ServerException e = new ServerException("ReturnNullAfterLoading");
                    e.addScene("name", name);
                    throw e;
                }
            }
            return cmp;
        }
    }
}
