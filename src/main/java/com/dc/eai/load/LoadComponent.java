/*
 * Registers components from folders under the application paths into the shared ComponentManager.
 * loadComponent resolves the folder under each path, parses its component.xml and clears the
 * cached component and metadata entries for the declared name. It then calls addComponent, which
 * builds a class path, picks a ComponentLoader type from the update-manner and registers the
 * component with its type class and loader. The cache helpers read and change the manager's own
 * maps, so the manager sees their effects.
 */
package com.dc.eai.load;

import com.dc.eai.component.ComponentManager;
import com.dc.eai.component.ComponentManagerGetter;
import com.dc.eai.load.impl.ConsoleComponentLoader;
import com.dc.eai.load.impl.TimerComponentLoader;
import com.dc.eai.load.impl.UnreloadableComponentLoader;
import com.dc.eai.load.impl.VaryComponentLoader;
import com.dc.eai.startup.Bootstrap;
import com.dc.util.classloader.PathClassFinder;
import com.dc.util.classloader.Source;
import com.dc.util.xml.CommonData;
import com.dc.util.xml.XMLCommonData;
import com.dc.util.xml.store.XMLoader;
import com.dc.xml.binding.Utilities;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LoadComponent {
    private static Log log =
        LogFactory.getLog(LoadComponent.class);

    /**
     * Fetched once per instance; every method below reads or changes this manager's state.
     */
    private ComponentManager cmgr = ComponentManagerGetter.getManager();

    public LoadComponent() {
    }

    // 移除组件
    public void removeComponent(String ComponentName) {
        // 移除组件缓存
        if (hasCacheComponent(ComponentName))
            removeCacheComponent(ComponentName);
        // 移除组件元数据缓存
        if (hasCacheMetaData(ComponentName))
            removeCacheMetaData(ComponentName);

        // 移除组件管理
        cmgr.removeComponent(ComponentName);

    }

    // 判断是否加载了此组件
    public boolean hasLoadComponent(String ComponentName) {
        // Answers from the manager's registry, not from the caches below.
        return cmgr.containsComponent(ComponentName);
    }

    // 获取加载了多少个组件的种类
    public int getLoadComSize() {
        // The count is the length of the names array the manager returns.
        return cmgr.getAllNames().length;
    }

    // 加载指定名字的组件（以其目录为参数）
    public void loadComponent(String foldername) throws Exception {
        // Each entry is a URL string. The folder name is appended after a slash before the
        // file part is taken. A folder found under several entries is loaded for each one, so the
        // last one found replaces the others.
        List list = (List) Utilities.get("urn:obj:sys:application-paths");
        File f = null;
        // The previous context class loader is saved so the finally block can put it back after
        // loading under the shared component loader.
        ClassLoader cl_old = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(
            Bootstrap.getComponentSharedLoader());
        try {
        for (int i = 0; i < list.size(); i++) {
            // Example: entry "file:/app" and folder "order" give the URL "file:/app/order", whose
            // file part "/app/order" is then checked for existence. A malformed entry makes the
            // URL constructor throw out of the method.
            f =
                    new File(new java.net.URL(
                            ((String) list.get(i) + "/" + foldername))
                        .getFile());
            // 当文件存在时才去装载文件
            if (f.exists()) {
                // The descriptor is located through a PathClassFinder over the folder and parsed
                // into a CommonData tree.
                Source s = new PathClassFinder(f.getAbsolutePath()).getSource("component.xml");
                CommonData root = loadXML(s);
                // The name declared in the descriptor, not the folder name, keys the caches and
                // the manager.
                String comName = (String)root.getChild("component").getAttribute("name");
                // 这里我们先移除有关信息的缓存，以便装载组件;如果没有此组件，就按默认的处理
                if (hasCacheComponent(comName)) {
                    removeCacheComponent(comName);
                }
                if (hasCacheMetaData(comName))
                    removeCacheMetaData(comName);
                // 开始装载component
                if(s!=null){
                    // Any earlier registration under the same name is dropped before the new one
                    // is added.
                    cmgr.removeComponent(comName);
                    addComponent(root, cmgr, f);
                }else{
                    addComponent(root, cmgr, f);
                }
            }
        }
        } finally {
            Thread.currentThread().setContextClassLoader(cl_old);
        }

    }

    /**
     * Parses the source stream into a fresh XMLCommonData tree; an IOException is rethrown as
     * IllegalStateException carrying the source and the original message.
     */
    private CommonData loadXML(Source s) {
        CommonData root = new XMLCommonData();
        try {
            XMLoader.load(root, s.getInputStream());
        } catch (IOException e) {
            IllegalStateException is =
                new IllegalStateException(new StringBuffer()
                    .append("GetInputStream error, source: ")
                    .append(s.toString())
                    .append("\n")
                    .append(e.getMessage())
                    .toString());
            throw is;
        }
        return root;
    }

    // 缓存控制方法区

    // 根据名字删除缓存数据
    public void removeCacheMetaData(Object name) {
        // The manager's caches are used as Maps keyed by component name; removing here edits the
        // manager's map itself.
        Map h = (Map) (cmgr.getCacheMetaData());
        h.remove(name);
    }

    // 根据名字删除缓存代理
    public void removeCacheProxy(Object name) {
        Map h = (Map) (cmgr.getCacheProxy());
        h.remove(name);
    }

    // 根据名字删除缓存组件
    public void removeCacheComponent(Object name) {
        Map h = (Map) (cmgr.getCacheComponent());
        h.remove(name);
    }

    // 检查是否包含有指定组件
    public boolean hasCacheProxy(Object name) {
        // The three has-methods check keys only, so a name mapped to null still counts as present.
        Map h = (Map) (cmgr.getCacheProxy());
        return h.containsKey(name);
    }

    // 检查是否包含有指定组件
    public boolean hasCacheComponent(Object name) {
        Map h = (Map) (cmgr.getCacheComponent());
        return h.containsKey(name);
    }

    // 检查是否包含有指定组件
    public boolean hasCacheMetaData(Object name) {
        Map h = (Map) (cmgr.getCacheMetaData());
        return h.containsKey(name);
    }

    /**
     * Builds the class path for one component folder, chooses a loader from the update-manner name
     * and the entry kind, and registers the component under its descriptor name.
     */
    private void addComponent(
        CommonData root,
        ComponentManager cmgr,
        File current) {
        // The update-manner name is read before anything else; a descriptor without this element
        // fails here.
        String loaderType = (String) root.getChild("component").getChild(
                "loader").getChild("update-manner").getAttribute("name");
        if (log.isDebugEnabled())
            log.debug(new StringBuffer().append("组件装载器类型=[").append(loaderType)
                    .append("]").toString());
        StringBuffer path = new StringBuffer();
        // Without a path element the class path is the folder, its class subfolder, then each jar
        // in lib. Example on Unix for /app/order: "/app/order:/app/order/class:" followed by
        // "/app/order/lib/a.jar:" for each jar.
        if (root.getChild("component").getChild("loader").getChild("path") == null) {
            path
                    .append(current.getAbsolutePath()).append(
                            File.pathSeparatorChar)
                    .append(
                            new StringBuffer().append(current.getAbsolutePath())
                                    .append(File.separator).append("class")
                                    .toString()).append(
                            File.pathSeparatorChar).append(
                            getPath(new StringBuffer().append(
                                    current.getAbsolutePath()).append(
                                    File.separator).append("lib").toString()));
            if (log.isDebugEnabled())
                log.debug(new StringBuffer().append("组件装载默认路径=[").append(path)
                        .append("]").toString());
        } else {
            // Each path child is resolved in order. A value starting with "." is resolved against
            // the component folder, and any other value is appended as given.
            for (int childIndex = 0; childIndex < root.getChild("component")
                    .getChild("loader").getChild("path").childCount(); childIndex++) {
                String tempPath =
                    (String) root.getChild("component").getChild("loader")
                        .getChild("path").getChild(childIndex).getValue();
                File dir = current;
                // Leading "./" is dropped and each leading "../" moves dir up one level. Example
                // from /app/order: "../shared" gives "/app/shared", and ".hidden" does not enter
                // the loop but stays relative, giving "/app/order/.hidden".
                boolean absolute = !tempPath.startsWith(".");
                while (tempPath.equals(".") || tempPath.equals("..")
                        || tempPath.startsWith("./") || tempPath.startsWith("../")) {
                    absolute = false;
                    if (tempPath.startsWith("..")) {
                        // Math.min keeps a bare ".." from overrunning; it becomes the empty
                        // string, so the entry is the parent folder followed by a separator.
                        tempPath = tempPath.substring(Math.min(3, tempPath.length()));
                        dir = dir.getParentFile();
                        continue;
                    }
                    tempPath = tempPath.substring(Math.min(2, tempPath.length()));
                }
                if (absolute) {
                    path.append(tempPath);
                } else {
                    path.append(
                        new StringBuffer()
                            .append(dir.getAbsolutePath())
                            .append(File.separator)
                            .append(tempPath)
                            .toString());
                }
                // Every entry, including the last, is followed by the path separator.
                path.append(File.pathSeparatorChar);
            }
            if (log.isDebugEnabled())
                log.debug(new StringBuffer().append("配置中指定组件装载路径=[").append(path)
                        .append("]").toString());
        }

        ComponentLoader loader = null;
        // A default-entry selects the rule and config constructors; otherwise a class-entry
        // selects the class-name constructors. An update-manner name other than the four handled,
        // or neither entry, leaves loader null, and the component is still registered with it.
        if (root.getChild("component").getChild("loader").getChild(
                "default-entry") != null) {

            String rule =
                (String) root
                    .getChild("component")
                    .getChild("loader")
                    .getChild("default-entry")
                    .getChild("rule")
                    .getValue();

            if (log.isDebugEnabled())
                log.debug(new StringBuffer().append("组件装载配置规则=[").append(rule)
                        .append("]").toString());

            String config =
                (String) root
                    .getChild("component")
                    .getChild("loader")
                    .getChild("default-entry")
                    .getChild("conf")
                    .getValue();

            if (log.isDebugEnabled())
                log.debug(new StringBuffer().append("组件装载配置=[").append(config)
                        .append("]").toString());

            // Each of the four names maps to its own loader class; ConsoleReload also receives the
            // component name.
            if (loaderType.equals("VaryReload"))
                loader = new VaryComponentLoader(path.toString(), rule, config);
            else if (loaderType.equals("TimerReload"))
                loader = new TimerComponentLoader(path.toString(), rule, config);
            else if (loaderType.equals("ConsoleReload"))
                loader = new ConsoleComponentLoader(
                    path.toString(),
                    rule,
                    config,
                    (String) root.getChild("component").getAttribute("name"));
            else if (loaderType.equals("NeverReload"))
                loader =
                    new UnreloadableComponentLoader(path.toString(), rule,config);

        } else
            if (
                root
                    .getChild("component")
                    .getChild("loader")
                    .getChild("class-entry")
                    != null) {
                String clazz =
                    (String) root
                        .getChild("component")
                        .getChild("loader")
                        .getChild("class-entry")
                        .getAttribute("class");
                if (log.isDebugEnabled())
                    log.debug(new StringBuffer().append("组件装载类=[").append(clazz)
                            .append("]").toString());
                if (loaderType.equals("VaryReload"))
                    loader = new VaryComponentLoader(path.toString(), clazz);
                else if (loaderType.equals("TimerReload"))
                    loader = new TimerComponentLoader(path.toString(), clazz);
                else if (loaderType.equals("ConsoleReload"))
                    loader = new ConsoleComponentLoader(
                        path.toString(),
                        clazz,
                        (String) root.getChild("component").getAttribute("name"));

                else if (loaderType.equals("NeverReload"))
                    loader =
                        new UnreloadableComponentLoader(path.toString(), clazz);

            }

        // The name is read again from the descriptor for registration and for the log messages.
        String compName =
            (String) root.getChild("component").getAttribute("name");

        try {
            if (log.isDebugEnabled())
                log.debug("组件装载开始");
            // 加载注释
            CommonData descCD = root.getChild("component").getChild("desc");
            // A missing desc element registers an empty description.
            String desc = (descCD == null) ? "" : (String) descCD.getValue();

            // The type class is loaded and initialised through the shared component loader, not
            // through the component's own path, and is passed as a one-element array.
            cmgr.addComponent(
                compName,
                new Class[] {Class.forName(
                        (String) root.getChild("component").getChild("type")
                            .getValue(),
                        true,
                        Bootstrap.getComponentSharedLoader())},
                desc,
                loader);
            if (log.isDebugEnabled())
                log.debug(
                    new StringBuffer().append("组件 [").append(compName).append(
                        "] 装载成功").toString());
        } catch (ClassNotFoundException e) {
            // A missing type class is logged and rethrown as IllegalStateException. This stops
            // loadComponent at this folder, and its finally block restores the context class
            // loader.
            IllegalStateException is =
                new IllegalStateException(new StringBuffer()
                    .append("ClassNotFound! ClassName: ")
                    .append(
                        (String) root
                            .getChild("component")
                            .getChild("type")
                            .getValue())
                    .append("\n")
                    .append(e.getMessage())
                    .toString());
            if (log.isErrorEnabled())
                log.error(new StringBuffer().append("组件 [").append(compName)
                        .append("] 装载失败").toString(), is);

            throw is;
        }
    }

    /**
     * Collects the .jar files directly inside the lib folder in the order listFiles returns them,
     * each followed by the path separator; a folder that does not exist gives an empty string.
     */
    private static String getPath(String lib) {
        StringBuffer path = new StringBuffer();
        File lib_dir = new File(lib);
        if (lib_dir.exists()) {
            File[] jars = lib_dir.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    // Only the name suffix is checked, and the check is case-sensitive, so "A.JAR"
                    // is skipped.
                    if (name.endsWith(".jar"))
                        return true;
                    return false;
                }
            });
            for (int i = 0; i < jars.length; i++) {
                path.append(jars[i].getAbsoluteFile()).append(
                    File.pathSeparatorChar);
            }
        }
        return path.toString();
    }
}
