/*
 * Starts and stops service components in the shared component container. start finds component.xml
 * under a directory through PathClassFinder, and loadXML parses it into a CommonData tree.
 * addComponent then reads that tree to build a class path, choose a component loader and resolve
 * the component type, and registers the result under the component's name. stop checks that the
 * name is present and removes it. Both operations use the container fetched when the instance is
 * created.
 */
package com.dc.eai.platform.plugins.svc_mgr;

import com.dc.eai.component.ComponentManager;
import com.dc.eai.component.ComponentManagerGetter;
import com.dc.eai.load.ComponentLoader;
import com.dc.eai.load.impl.ConsoleComponentLoader;
import com.dc.eai.load.impl.TimerComponentLoader;
import com.dc.eai.load.impl.UnreloadableComponentLoader;
import com.dc.eai.load.impl.VaryComponentLoader;
import com.dc.util.classloader.PathClassFinder;
import com.dc.util.classloader.Source;
import com.dc.util.xml.CommonData;
import com.dc.util.xml.XMLCommonData;
import com.dc.util.xml.store.XMLoader;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ServiceManagerImpl
    implements ServiceManager {
    private Log log = LogFactory.getLog(
        ServiceManagerImpl.class);

    /**
     * Container fetched once per instance: start registers into it and stop removes from it.
     */
    private ComponentManager cm = ComponentManagerGetter.getManager();

    /**
     * Class loader used only by Class.forName for the component type in addComponent; the
     * component loaders built there receive just the path string.
     */
    private ClassLoader cl;

    public ServiceManagerImpl(ClassLoader cl) {
        this.cl = cl;
    }

    /**
     * Precondition: component.xml must be reachable from path, otherwise a ServiceManagerException
     * with code not_component_path is thrown. Parse and class-lookup failures surface as
     * IllegalStateException instead.
     */
    public void start(String path) {
        // 根据传进的路径通过PathClassFinder寻找component.xml文件
        Source s = new PathClassFinder(path).getSource(
            "component.xml");
        // 如果能找到component.xml
        if (s != null) {
            // 装载component.xml文件到内存
            CommonData root = loadXML(s);

            // 将元数据和从这里根据传过来的路径创建的组件装载器构造各参数传给容器接口的新增组件方法
            addComponent(root, cm, new File(path));
        }
        else {
            // 如果不能找到component.xml则抛异常
            ServiceManagerException sme = new ServiceManagerException(
                "not_component_path");
            // Records the rejected path in the exception for diagnostics.
            sme.addScene("path", path);
            throw sme;
        }
    }

    /**
     * Throws ServiceManagerException no_component when the container returns null for the name, so
     * stopping an unknown or already removed component fails instead of being ignored.
     */
    public void stop(String name) {
        // 获取组件名并在日志中输出
        if (log.isDebugEnabled()) {
            log.debug("需停止的服务组件名=[" + name + "]");
            log.debug("容器中含有该组件=" + cm.containsComponent(name));
            if (cm.containsComponent(name)) {
                log.debug(cm.getComponentMetaData(name));
            }

            // Debug only: lists every registered name to help spot a mismatched component name.
            String[] names = cm.getAllNames();
            for (int i = 0; i < names.length; i++) {
                log.debug(names[i]);
            }
        }
        // 通过容器接口得到指定组件
        Object o = cm.getComponent(name);
        // 如果该组件不存在，则抛异常
        if (o == null) {
            if (log.isDebugEnabled()) {
                log.debug("不存在的服务组件名=[" + name + "]");
            }
            ServiceManagerException sme = new ServiceManagerException(
                "no_component");
            sme.addScene("name", name);
            throw sme;
        }
        // 得到指定组件，调用容器的卸载组件方法
        cm.removeComponent(name);

        if (log.isDebugEnabled()) {
            log.debug("服务已停止，服务组件名=[" + name + "");
        }
    }

    /**
     * @param s
     *            装载组件的内部方法，主要由start方法通过调用该方法传参，该方法接收一个xml文件并将其转换成元数据。
     * @return 返回装载后的元数据
     */
    private CommonData loadXML(Source s) {
        if (log.isDebugEnabled()) {
            log.debug("装载XML文件开始");
        }
        // Starts from an empty XML tree that XMLoader fills from the source stream.
        CommonData root = new XMLCommonData();
        try {
            XMLoader.load(root, s.getInputStream());
        }
        catch (IOException e) {
            // The checked IOException becomes an unchecked exception carrying the source and
            // message, so start needs no throws clause.
            IllegalStateException is = new IllegalStateException(
                "GetInputStream error, source: " + s.toString() + "\n" +
                e.getMessage());
            throw is;
        }
        if (log.isDebugEnabled()) {
            log.debug("装载XML文件成功，URL=[" + s + "]");
        }
        return root;
    }

    /**
     * @param root
     *            组件元数据。
     * @param cmgr
     *            传进的被操作的容器。
     * @param current
     *            组件所在目录。 该方法根据传进的元数据和组件装载器构造方法中的各个参数传进甚至构造新的组件装载器，并用其作为将了组件加入了容器。
     */
    private void addComponent(CommonData root, ComponentManager cmgr,
                              File current) {
        // 1加载器类型
        if (log.isDebugEnabled()) {
            log.debug("获取组件装载器类型开始");
        }
        // The update-manner name later selects one of four loader classes; the getChild chain
        // expects component/loader/update-manner to exist.
        String loaderType = (String) root.getChild("component").getChild(
            "loader").getChild("update-manner").getAttribute("name");
        if (log.isDebugEnabled()) {
            log.debug("组件装载器类型=[" + loaderType + "]");
        }

        // 2类加载路径，因为可以多个所以用StringBuffer
        // 先尝试获取里面内容的节点，用于判断节点是否存在
        if (log.isDebugEnabled()) {
            log.debug("获取组件装载路径开始");
        }
        // Entries are joined with the platform path separator, and every entry, including the
        // last, is followed by one.
        StringBuffer path = new StringBuffer();
        // 判断path节点是否存在
        if (root.getChild("component").getChild("loader").getChild("path") ==
            null) {
            // 若不存在，则采取默认值
            path.append(current.getAbsolutePath())
                .append(File.pathSeparatorChar)
                .append(current.getAbsolutePath() + File.separator + "class")
                .append(File.pathSeparatorChar).append(getPath(current.getAbsolutePath() +
                File.separator + "lib"));
            // Example on Unix with current /opt/svc/a and jars x.jar and y.jar in lib:
            // "/opt/svc/a:/opt/svc/a/class:/opt/svc/a/lib/x.jar:/opt/svc/a/lib/y.jar:". Without a
            // lib directory it ends after "class:".
            if (log.isDebugEnabled()) {
                log.debug("组件装载默认路径=[" + path + "]");
            }

        }
        // 若存在，则将原始值加入可加载路径列表
        else {
            // Each child of the path node is one class path entry.
            for (int childIndex = 0;
                 childIndex <
                 root.getChild("component").getChild("loader").getChild("path").
                 childCount(); childIndex++) {
                /*
                    考虑路径中含有"../"的情况；
                    考虑配置文件中的路径是绝对路径的情况；
                */
                String tempPath = (String) (root.getChild("component").
                                            getChild("loader").getChild("path")).
                                  getChild(childIndex).getValue();
                File dir = current;
                // An entry not starting with "." is appended verbatim, without being resolved
                // against the component directory.
                boolean absolute = !tempPath.startsWith(".");
                // Strips leading "./" and "../" segments; each ".." moves dir one level up.
                // Example with current /opt/svc/a: "../../common/x.jar" becomes "common/x.jar"
                // with dir /opt, giving "/opt/common/x.jar", and "./lib" gives "/opt/svc/a/lib".
                while (isDotSegment(tempPath, ".") || isDotSegment(tempPath, "..")) {
                    absolute = false;
                    // The separator after each "..", or after each ".", if present, is cut
                    // along with it.
                    if (isDotSegment(tempPath, "..")) {
                        // Math.min covers an entry that is exactly "..": it becomes "" and
                        // resolves to the parent directory plus a separator, with no index error.
                        tempPath = tempPath.substring(Math.min(3, tempPath.length()));
                        dir = dir.getParentFile();
                    }
                    else {
                        tempPath = tempPath.substring(Math.min(2, tempPath.length()));
                    }
                }
                if (absolute) {
                    path.append(tempPath);
                }
                else {
                    path.append(dir.getAbsolutePath() + File.separator +
                                tempPath);
                }

                path.append(File.pathSeparatorChar);
            }
            if (log.isDebugEnabled()) {
                log.debug("配置中指定组件装载路径=[" + path + "]");
            }
        }

        // 3加载器

        ComponentLoader loader = null;
        // default-entry (rule and conf) takes precedence over class-entry. If neither is present,
        // or loaderType matches none of the four case-sensitive names, loader stays null and null
        // is passed to the container.
        if (root.getChild("component").getChild("loader").getChild("default-entry") != null) {
            // 加载器默认构造所需，装载配置规则
            if (log.isDebugEnabled()) {
                log.debug("获取组件装载配置规则开始");
            }
            String rule = (String) root.getChild("component").getChild(
                "loader").getChild("default-entry").getChild("rule").getValue();
            if (log.isDebugEnabled()) {
                log.debug("组件装载配置规则=[" + rule + "]");
            }
            // 加载器默认构造所需，装载配置
            if (log.isDebugEnabled()) {
                log.debug("获取组件装载配置开始");
            }
            String config = (String) root.getChild("component").getChild(
                "loader").getChild("default-entry").getChild("conf").getValue();
            if (log.isDebugEnabled()) {
                log.debug("组件装载配置=[" + config + "]");
            }
            // A missing update-manner name makes loaderType null, and this equals call throws
            // NullPointerException.
            if (loaderType.equals("VaryReload")) {
                loader = new VaryComponentLoader(path.toString(), rule, config);
            }
            else if (loaderType.equals("TimerReload")) {
                loader = new TimerComponentLoader(path.toString(), rule, config);
            }
            else if (loaderType.equals("ConsoleReload")) {
                // Only ConsoleReload also receives the component's name attribute.
                loader = new ConsoleComponentLoader(path.toString(), rule,
                    config, (String) root.getChild("component").getAttribute(
                    "name"));
            }
            else if (loaderType.equals("NeverReload")) {
                loader = new UnreloadableComponentLoader(path.toString(), rule,
                    config);
            }

        }
        else if (root.getChild("component").getChild("loader").getChild("class-entry") != null) {
            if (log.isDebugEnabled()) {
                log.debug("获取组件装载类开始");
            }
            // The class attribute replaces rule and conf as the loader constructor argument.
            String clazz = (String) root.getChild("component").getChild(
                "loader").getChild("class-entry").getAttribute("class");
            if (log.isDebugEnabled()) {
                log.debug("组件装载类=[" + clazz + "]");
            }
            if (loaderType.equals("VaryReload")) {
                loader = new VaryComponentLoader(path.toString(), clazz);
            }
            else if (loaderType.equals("TimerReload")) {
                loader = new TimerComponentLoader(path.toString(), clazz);
            }
            else if (loaderType.equals("ConsoleReload")) {
                loader = new ConsoleComponentLoader(path.toString(), clazz,
                                                    (String) root.getChild(
                    "component").getAttribute("name"));
            }
            else if (loaderType.equals("NeverReload")) {
                loader = new UnreloadableComponentLoader(path.toString(), clazz);
            }
        }

        try {
            // TODO 此处组件装载开始的位置是否正确？
            if (log.isDebugEnabled()) {
                log.debug("组件装载开始");
            }
            // 装载组件元素中desc有的话就给值，否则给空串。
            CommonData descCD = root.getChild("component").getChild("desc");
            // An absent desc node yields an empty description rather than null.
            String desc = descCD == null ? "" : (String) descCD.getValue();
            // The type element's value is loaded and initialised through cl, wrapped in a
            // one-element Class array, and registered with the name, description and chosen
            // loader.
            cmgr.addComponent( (String) root.getChild("component").getAttribute("name"),
                              new Class[] {Class.forName( (String) root.getChild(
                                                                  "component").
                                                        getChild("type").
                                                        getValue(), true, cl)},
                              desc,
                              loader);
            // 输出消息开始
            if (log.isDebugEnabled()) {
                log.debug("组件装载成功");
            }
            // 输出消息结束
        }
        catch (ClassNotFoundException e) {
            // The missing class name is put into the message so the failing type element can be
            // found.
            IllegalStateException is = new IllegalStateException(
                "ClassNotFound! ClassName: " +
                (String) root.getChild("component").getChild("type").getValue() + "\n" +
                e.getMessage());
            throw is;
        }
    }
    
    /**
     * True only for the exact segment or the segment followed by "/" or the platform separator, so
     * "..lib" or ".hidden/x" are not treated as dot segments. Accepting both separators lets
     * forward-slash paths work on Windows.
     */
    private static boolean isDotSegment(String p, String seg) {
        return p.equals(seg) || p.startsWith(seg + "/") || p.startsWith(seg + File.separator);
    }

    /**
     * Returns every file in lib whose name ends in ".jar" (case-sensitive), each followed by the
     * path separator, in listFiles order; returns an empty string when lib does not exist.
     */
    private static String getPath(String lib){
    	StringBuffer path=new StringBuffer();
    	File lib_dir=new File(lib);
    	if(lib_dir.exists()){
    		File[] jars=lib_dir.listFiles(new FilenameFilter(){
				public boolean accept(File dir, String name) {
					if(name.endsWith(".jar")){
						return true;
					}
					return false;
				}});
    		for(int i=0;i<jars.length;i++){
    			path.append(jars[i].getAbsoluteFile()).append(File.pathSeparatorChar);
    		}
    	}
    	return path.toString();
    }
}
