/*
 * Loads the EAI platform configuration from XML files found under the directory named by the
 * EAI_HOME system property, and hands the results to a new ConfInfo through its setters. load() is
 * the only entry point and it fixes the order of work: it sets eai_home, which every private path
 * builder reads, and then fills the platform start sequence, components, application sequence and
 * components, actors, interceptors, transactions and base services. Components, actors and
 * interceptors come from a recursive scan for component.xml files. That scan adds beans to
 * instance lists which load() never clears. Actors and interceptors are then matched by name
 * against the entries listed in actor-config.xml and aop-config.xml.
 */
package com.dc.eai.manage.load;

import com.dc.eai.manage.infobean.BaseServiceInfoBean;
import com.dc.eai.manage.infobean.ConfInfo;
import com.dc.eai.manage.infobean.StoreInfoBean;
import com.dc.eai.manage.infobean.TranInfoBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;

/**
 * Fills a fresh ConfInfo on each load() call, but the component, actor, interceptor, transaction
 * and server-adapter lists are created once per loader and only ever appended to, so a second
 * load() on the same instance carries the earlier entries forward.
 */
public class ConfInfoLoader implements InfoLoader {

    private static Log log = LogFactory.getLog(ConfInfoLoader.class);

    /**
     * Replaced by a new ConfInfo at the start of each load(); the private getters below call
     * setters on it, so they must not run before load() has assigned it.
     */
    private ConfInfo confInfo = null;

    // 根目录$EAI_HOME
    private String eai_home = null;

    // 保存所有的组件信息列表
    private ArrayList componentList = new ArrayList();

    // 保存所有的ACTOR信息
    private ArrayList actorInfoList = new ArrayList();

    // 保存所有的拦截器组件信息
    private ArrayList inteceptorInfoList = new ArrayList();

    // 保存所有的交易信息列表
    private ArrayList transList = new ArrayList();

    // 保存所有的服务适配器信息列表
    private ArrayList serverAdapterList = new ArrayList();

    /**
     * 获取配置文件中子节点信息
     * 
     * @param document
     *            org.jdom.Document 配置文件的根节点信息
     * @param visitedNodeName
     *            String 要获取信息的子节点
     * @return Element
     */
    public static Element getChildElement(Object document, String visitedNodeName) {
        // Returns the first node matched by the XPath expression, cast to Element, or null when
        // nothing matches or the expression fails with a JDOMException, which is logged rather
        // than thrown.
        Element visitElement = null;
        try {
            visitElement = (Element) XPath.selectSingleNode(document, visitedNodeName);
        } catch (JDOMException e) {
            if (log.isErrorEnabled()) {
                log.error("获取配置文件子节点信息出错 " + e.getMessage());
            }
        }
        return visitElement;
    }

    /**
     * Manual test driver: it needs the EAI_HOME system property (for example -DEAI_HOME=/opt/eai),
     * runs a full load and prints each list back through ConfInfo's static getters.
     */
    public static void main(java.lang.String[] args) {
        ConfInfoLoader cl = new ConfInfoLoader();
        ConfInfo.getInstance();
        cl.load();

        // 测试平台启动序列任务
        ArrayList al = ConfInfo.getPfSequenceList();
        System.out.println("pfseqsize =" + al.size());
        for (int i = 0; i < al.size(); i++) {
            StoreInfoBean si = (StoreInfoBean) al.get(i);
            System.out.println("name =" + si.getStoreName());
        }
        // 测试ACTOR信息
        ArrayList alactor = ConfInfo.getActorList();
        System.out.println("alactor.size()==" + alactor.size());
        for (int i = 0; i < alactor.size(); i++) {
            StoreInfoBean si = (StoreInfoBean) alactor.get(i);
            System.out.println("actorname" + si.getStoreName());
            System.out.println("actorDesc" + si.getStoreDesc());
        }
        // 测试平台组件列表信息
        ArrayList cmp = new ArrayList();
        cmp = ConfInfo.getComponentList();
        System.out.println("cmp.size() =" + cmp.size());
        for (int i = 0; i < cmp.size(); i++) {
            StoreInfoBean si = (StoreInfoBean) cmp.get(i);
            System.out.println("cmpName =" + si.getStoreName());
            System.out.println("intfaceType= " + si.getStoreType());
            System.out.println("cmpPath= " + si.getStorePath());
            System.out.println("cmpType= " + si.getCmpType());
        }
        // 测试应用启动序列
        ArrayList appseqList = ConfInfo.getAppSequenceList();
        System.out.println("appseqList.size() =" + appseqList.size());
        for (int i = 0; i < appseqList.size(); i++) {
            StoreInfoBean si = (StoreInfoBean) appseqList.get(i);
            System.out.println("appseq =" + si.getStoreName());
        }
        // 测试应用启动组件
        ArrayList appCmpList = ConfInfo.getAppComponentList();
        System.out.println("appCmpList.size() =" + appCmpList.size());
        for (int i = 0; i < appCmpList.size(); i++) {
            StoreInfoBean si = (StoreInfoBean) appCmpList.get(i);
            System.out.println("appCmpName =" + si.getStoreName());
        }
        // 测试应用启动拦截器组件
        ArrayList interceptorList = ConfInfo.getInterceptorList();
        System.out.println("interceptorList.size() =" + interceptorList.size());
        for (int i = 0; i < interceptorList.size(); i++) {
            StoreInfoBean si = (StoreInfoBean) interceptorList.get(i);
            System.out.println("interceptorList =" + si.getStoreName());
            System.out.println("getPointCutName =" + si.getPointCutName());
            System.out.println("getStorePath =" + si.getStorePath());
            System.out.println("getStoreType =" + si.getStoreType());
            System.out.println("getStoreType =" + si.getStoreDesc());
        }
        // 测试所有交易策略信息
        ArrayList trans = ConfInfo.getTranList();
        System.out.println("trans.size() =" + trans.size());
        for (int i = 0; i < trans.size(); i++) {
            TranInfoBean si = (TranInfoBean) trans.get(i);
            System.out.println("transName =" + si.getTranName());
            System.out.println("getChannelName =" + si.getChannelName());
            System.out.println("getServerName =" + si.getServiceName());
        }
        // 测试所有服务适配器信息
        ArrayList servers = ConfInfo.getServerAdapterList();
        System.out.println("servers.size() =" + servers.size());
        for (int i = 0; i < servers.size(); i++) {
            BaseServiceInfoBean si = (BaseServiceInfoBean) servers.get(i);
            System.out.println("serversName =" + si.getBaseServiceName());
            System.out.println("getServerlName =" + si.getServerAdapterName());
        }

    }

    /**
     * 根据actor组件信息设置当前组件信息描
     * 
     * @param allCmpList
     *            ArrayList 包含所有的actor描述信息
     * @param usedCmpList
     *            ArrayList 组件信息列表
     */
    private void setCmpDesc(ArrayList allCmpList, ArrayList usedCmpList) {
        // For each actor component found under actions, scans the actors named in actor-config.xml
        // and, on a name match, puts the component bean itself into the used list in place of the
        // bare name-only bean.
        for (int i = 0; i < allCmpList.size(); i++) {
            // 从当前组件中获得actor名称和描述信息
            StoreInfoBean actorBran = (StoreInfoBean) allCmpList.get(i);
            String aName = actorBran.getStoreName();
            String desc = actorBran.getStoreDesc();
            for (int j = 0; j < usedCmpList.size(); j++) {
                // 从actor组件信息列表中获得数据
                StoreInfoBean actorBranTemp = (StoreInfoBean) allCmpList.get(i);
                StoreInfoBean actorBranTemp2 = (StoreInfoBean) usedCmpList.get(j);
                String type = actorBranTemp.getStoreType();
                String pointCutName = actorBranTemp2.getPointCutName();
                String aTempName = actorBranTemp2.getStoreName();
                // On a match the used slot ends up holding the component bean, which keeps its
                // path, type and description and takes the pointcut name from the replaced entry.
                // For example, actor "A" listed in actor-config.xml and a component.xml named "A"
                // with desc "d" give a list entry that has name "A", desc "d" and that component's
                // path. Used entries with no matching component stay as beans carrying only a
                // name.
                if (aName.equals(aTempName)) {
                    actorBranTemp.setStoreName(aName);
                    actorBranTemp.setStoreDesc(desc);
                    actorBranTemp.setPointCutName(pointCutName);
                    actorBranTemp.setStoreType(type);
                    usedCmpList.set(j, actorBranTemp);
                }
            }
        }

    }

    /**
     * 获取actor信息，保存在ConfInfo中
     * 
     * @param xmlUrl
     *            String actor-config.xml的路径
     */
    private void getActorInfo(String xmlUrl) {
        // 设置组件信息的路径
        String actor_cmp_url = eai_home + "/actions";
        // 查找该路径下所有的component.xml文件
        findComponentInfo(actor_cmp_url, 2, "");
        // The scan with flag 2 has just filled actorInfoList from every component.xml under
        // actions; it has to run before setCmpDesc below, which reads that list.
        try {
            ArrayList actorList = new ArrayList();
            Document document = readDocument(xmlUrl);
            if (document != null) {
                // Each actor element contributes one bean in document order; its name attribute is
                // the key later matched against the component names.
                java.util.List actor = getChildrenElement(document, "actor-config/actor");
                for (int i = 0; i < actor.size(); i++) {
                    Element actorElement = (Element) actor.get(i);
                    StoreInfoBean storeInfo = new StoreInfoBean();
                    String actorName = actorElement.getAttributeValue("name");
                    // 保存该actor的名称
                    storeInfo.setStoreName(actorName);
                    actorList.add(storeInfo);
                }
                // Enriches the name-only beans in place before the list is stored, so ConfInfo
                // receives the merged entries.
                setCmpDesc(actorInfoList, actorList);
                confInfo.setActorList(actorList);
            }
        } catch (IOException e) {
            if (log.isErrorEnabled()) {
                log.error("获取actor信息出错" + e.getMessage());
            }
        }

    }

    /**
     * app-conf.xml里面的部分，通过该xml文件获得应用启动组件信息
     * 
     * @param xmlUrl
     *            String app-conf.xml的路径
     */
    private void getAppComponentInfo(String xmlUrl) {
        try {
            ArrayList appCmpList = new ArrayList();
            Document document = readDocument(xmlUrl);
            if (document != null) {
                // 获取应用组件信息
                java.util.List cmpTempList = getChildrenElement(document, "conf/component/path");
                for (int i = 0; i < cmpTempList.size(); i++) {
                    Element cmpElement = (Element) cmpTempList.get(i);
                    StoreInfoBean storeInfo = new StoreInfoBean();
                    // 保存组件的名称
                    storeInfo.setStoreName(cmpElement.getAttributeValue("url"));
                    appCmpList.add(storeInfo);
                }
                confInfo.setAppComponentList(appCmpList);
            }
        } catch (IOException e) {
            if (log.isErrorEnabled()) {
                log.error("获取应用启动组件信息出错 " + e.getMessage());
            }
        }

    }

    /**
     * app-conf.xml里面的部分，通过该xml文件获得应用启动序列信息
     * 
     * @param xmlUrl
     *            String app-conf.xml的路径
     */
    private void getAppSequenceInfo(String xmlUrl) {
        try {
            ArrayList sequenceList = new ArrayList();
            Document document = readDocument(xmlUrl);
            if (document != null) {
                // 获取应用启动序列信息
                java.util.List featureList = getChildrenElement(document, "conf/sequence/single");
                for (int i = 0; i < featureList.size(); i++) {
                    Element featureElement = (Element) featureList.get(i);
                    StoreInfoBean storeInfo = new StoreInfoBean();
                    // 保存该序列的名称
                    storeInfo.setStoreName(featureElement.getAttributeValue("name"));
                    sequenceList.add(storeInfo);
                }
                // 设置应用启动序列到confInfo中
                confInfo.setAppSequenceList(sequenceList);
            }
        } catch (IOException e) {
            if (log.isErrorEnabled()) {
                log.error("获取应用启动序列信息出错 " + e.getMessage());
            }
        }
    }

    /**
     * 获取指定元素路径的字子元素列表
     * 
     * @param document
     *            org.jdom.Document 指定元素的路径根节点
     * @param visitedNodeName
     *            String 指定元素的路径，例如 ConfigInfo/installPath
     * @return java.util.List
     */
    public static java.util.List getChildrenElement(Object document, String visitedNodeName) {
        java.util.List visitElements = null;
        try {
            // Returns every node matched by the XPath expression, or null when the expression
            // fails; callers use the result directly as a list.
            visitElements = XPath.selectNodes(document, visitedNodeName);
        } catch (JDOMException e) {
            if (log.isErrorEnabled()) {
                log.error("获取指定元素路径的子元素列表出错 " + e.getMessage());
            }
        }
        return visitElements;
    }

    /**
     * 获取平台启动序列信息
     * 
     * @param xmlUrl
     *            String 平台对应的配置文件（server-conf.xml）路径
     */
    private void getPfSeqInfo(String xmlUrl) {
        try {
            ArrayList sequenceList = new ArrayList();
            Document document = readDocument(xmlUrl);
            // A null document (parse failure reported by readDocument) leaves the platform
            // sequence unset in ConfInfo; an IOException is logged the same way.
            if (document != null) {
                // 获取平台启动序列信息
                java.util.List featureList = getChildrenElement(document, "conf/feature");
                // 遍历所有的uri
                for (int i = 0; i < featureList.size(); i++) {
                    // Each feature element becomes one bean whose store name holds the uri
                    // attribute, kept in document order.
                    Element featureElement = (Element) featureList.get(i);
                    StoreInfoBean storeInfo = new StoreInfoBean();
                    // 获取该URI
                    storeInfo.setStoreName(featureElement.getAttributeValue("uri"));
                    sequenceList.add(storeInfo);
                }
                // 设置平台的启动序列到confInfo中
                confInfo.setPfSequenceList(sequenceList);
            }
        } catch (IOException e) {
            if (log.isErrorEnabled()) {
                log.error("获取平台启动序列信息出错 " + e.getMessage());
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dc.eai.manage.load.InfoLoader#load()
     */
    public void load() {
        // Read from the JVM system properties, so it must be passed with -DEAI_HOME; an
        // operating-system environment variable of that name alone is not seen here.
        eai_home = System.getProperty("EAI_HOME");
        if (eai_home == null) {
            if (log.isDebugEnabled()) {
                log.debug("设置环境变量出错 请设置环境变量 EAI_HOME");
            }
            // A missing EAI_HOME stops the load with a NullPointerException; the message is logged
            // only at debug level.
            throw new NullPointerException();
        }
        // A new ConfInfo per call, so setters from an earlier load do not reach this one, although
        // the accumulated instance lists do.
        confInfo = new ConfInfo();
        // All configuration paths hang off eai_home; the channel and server paths are built here
        // for the transaction and base-service steps and built again inside addComponent for the
        // component scan.
        String server_conf_url = eai_home + "/server/server-conf.xml";
        String app_conf_url = eai_home + "/shared/app-conf.xml";
        String actor_url = eai_home + "/actions/actor-config.xml";
        String interceptor_url = eai_home + "/interceptors/aop-config.xml";
        String channel_url = eai_home + "/components/channel";
        String server_url = eai_home + "/components/server";


        // 获取平台配置文件(server-conf.xml)中获得所有的平台启动序列列表
        getPfSeqInfo(server_conf_url);
        // 组件信息
        findComponentInfos();
        // 应用启动序列和组件信息（从shared/app-conf.xml）
        getAppSequenceInfo(app_conf_url);
        // The same app-conf.xml is parsed a second time here, once for the sequence and once for
        // the components.
        getAppComponentInfo(app_conf_url);
        // actor信息(actions/actor-config.xml 、actions下要处理的component.xml)
        getActorInfo(actor_url);
        // 获取拦截器信息
        getIntercepterInfo(interceptor_url);
        // 获取交易信息
        getTransInfo(channel_url);
        // 获取服务适配器信息
        getServerAdaptesInfo(server_url);
    }

    /**
     * 获取组件信息列表
     */
    private void findComponentInfos() {
        // 设置组件信息的路径
        String cmpPath = eai_home + "/components/";

        // Scans the known subdirectories of components and fills componentList, which is then
        // stored as a whole.
        addComponent(cmpPath);
        // Hands over the loader's own list, so it includes entries from any earlier load on this
        // instance.
        confInfo.setComponentList(componentList);
    }

    /**
     * Lists the direct children of the components directory and, for each child whose name is one
     * of six fixed type names, recursively collects component.xml files with that name as the type
     * label; other children are ignored. The result is always true.
     */
    private boolean addComponent(String xmlUrl) {
        String channel_url = eai_home + "/components/channel";
        String server_url = eai_home + "/components/server";
        String service_url = eai_home + "/components/service";
        String adapter_url = eai_home + "/components/adapter";
        String normaldispatch_url = eai_home + "/components/normaldispatch";
        String passthrough_url = eai_home + "/components/passthrough";

        boolean flag = true;
        File srcDir = new File(xmlUrl);
        // listFiles returns null when the directory is missing or unreadable; getFileSize turns
        // that into zero iterations. Entries arrive in File.listFiles order, which has no
        // guaranteed sort, so componentList follows the directory listing.
        File[] sfiles = srcDir.listFiles();
        int iFilesCount = getFileSize(sfiles);
        for (int i = 0; i < iFilesCount; i++) {
            String cmpType = "";
            if (sfiles[i].getName().equals("service")) {
                cmpType = "service";
                findComponentInfo(service_url, 1, cmpType);
            } else if (sfiles[i].getName().equals("channel")) {
                cmpType = "channel";
                findComponentInfo(channel_url, 1, cmpType);
            } else if (sfiles[i].getName().equals("server")) {
                cmpType = "server";
                findComponentInfo(server_url, 1, cmpType);
            } else if (sfiles[i].getName().equals("adapter")) {
                cmpType = "adapter";
                findComponentInfo(adapter_url, 1, cmpType);
            } else if (sfiles[i].getName().equals("normaldispatch")) {
                cmpType = "normaldispatch";
                findComponentInfo(normaldispatch_url, 1, cmpType);
            } else if (sfiles[i].getName().equals("passthrough")) {
                cmpType = "passthrough";
                findComponentInfo(passthrough_url, 1, cmpType);
            }
        }
        return flag;
    }

    /**
     * 读取指定路径的配置文件
     * 
     * @param filePath
     *            用户的配置文件路径
     * @return org.jdom.Document 读取配置文件的根 节点
     */
    public static Document readDocument(String filePath) throws IOException {
        try {
            // The builder is non-validating, and external general and parameter entities are
            // switched off, so DTDs and entities referenced from outside the file are not pulled
            // in.
            SAXBuilder builder = new SAXBuilder(false);
            // 不解析外部实体
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // IOException from reading the file propagates to the caller; only JDOMException and
            // NullPointerException are absorbed.
            Document anotherDocument = builder.build(new File(filePath));
            return anotherDocument;
        } catch (JDOMException e) {
            // 错误
            e.printStackTrace();
        } catch (NullPointerException e) {
            if (log.isErrorEnabled()) {
                log.error("从指定路径的配置文件中读取信息出错" + e.getMessage());
            }
        }

        // Reached only after a JDOMException (its stack trace is printed) or a
        // NullPointerException (logged), so callers must expect null.
        return null;
    }

    /**
     * 读取指定的配置文件
     * 
     * @param srcfile
     *            File 配置文件
     * @return org.jdom.Document 读取配置文件的根节点，出错时为null
     */
    public static Document readDocument(File srcfile) throws IOException {
        // Same parse settings as the String overload but takes a File directly; JDOMException is
        // logged instead of printed.
        try {
            SAXBuilder builder = new SAXBuilder(false);
            // 不解析外部实体
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Document anotherDocument = builder.build(srcfile);
            return anotherDocument;
        } catch (JDOMException e) {
            if (log.isErrorEnabled()) {
                log.error("从指定的配置文件中读取信息出错" + e.getMessage());
            }
        } catch (NullPointerException e) {
            if (log.isErrorEnabled()) {
                log.error("从指定的配置文件中读取信息出错" + e.getMessage());
            }
        }
        // Null means a parse error or a null file; callers test for null or guard the root lookup.
        return null;
    }

    /**
     * Walks srcsDir depth-first, passing every regular file to getComponentDoc with the same flag
     * and type label, and recursing into every subdirectory; a missing directory yields no
     * entries.
     */
    private void findComponentInfo(String srcsDir, int flag, String cmpType) {
        File srcDir = new File(srcsDir);
        File[] sfiles = srcDir.listFiles();
        int filesCount = 0;
        // listFiles gives null for a non-directory or on an I/O error, which is treated as empty.
        if (sfiles != null) {
            filesCount = sfiles.length;
        }
        for (int i = 0; i < filesCount; i++) {
            if (sfiles[i].isFile()) {
                if (log.isDebugEnabled()) {
                    log.debug(" 文件  " + sfiles[i].getName());
                }
                getComponentDoc(sfiles[i], flag, cmpType);
            } else {
                if (log.isDebugEnabled()) {
                    log.debug("  目录  " + sfiles[i].getName());
                }

                // The one-slot array only carries the child path into the recursive call, which
                // prints that path to standard output and then descends with unchanged flag and
                // type.
                if (filesCount != 0) {
                    String[] childFilePath = new String[filesCount];
                    childFilePath[i] = sfiles[i].getPath();
                    System.out.println(childFilePath[i]);
                    findComponentInfo(childFilePath[i], flag, cmpType);
                }

            }
        }
    }

    /**
     * Only files named exactly component.xml are parsed; everything else the walk passes in is
     * skipped.
     */
    private void getComponentDoc(File cmpfile, int flag, String cmpType) {
        if (cmpfile.getName().equals("component.xml")) {
            try {
                Document doc = readDocument(cmpfile);
                String filePath = cmpfile.getPath();
                // The flag selects the target list: 1 adds to componentList with a type label, 2
                // to actorInfoList, 3 to inteceptorInfoList; any other value reads the file and
                // stores nothing.
                switch (flag) {
                case 1:
                    // 获取组件信息
                    addCmpInfo(doc, filePath, cmpType);
                    break;
                case 2:
                    // 向actorlist中添加信息
                    addActorsInfo(doc, filePath);
                    break;
                case 3:
                    // 把拦截器相关信息加到其他List中
                    addInterceptorsInfo(doc, filePath);
                    break;
                }
            } catch (Exception ex) {
                // Any exception from one file is logged and swallowed, so the walk continues with
                // the next file.
                if (log.isErrorEnabled()) {
                    log.error("判断文件是否是component.xml文件出错" + ex.getMessage());
                }
            }
        }

    }

    /**
     * 向组件列表中添加组件信息
     * 
     * @param doc
     *            component.xml文件的根目录
     * @param filePath
     *            此component.xml对应的文件路径
     * @param cmpType
     *            此component.xml对应的文件类型
     */
 
    private void addCmpInfo(Document doc, String filePath, String cmpType) {
        // Adds one bean per parsed component.xml; a null document adds nothing.
        if (doc != null) {
            StoreInfoBean storeInfo = new StoreInfoBean();
            // Without a component root element the bean still gets added, carrying only the type
            // and the type label.
            Element rootElement = getChildElement(doc, "/component");
            String cmpName = "";
            // 获取该组件的name及路径信息
            if (rootElement != null) {
                cmpName = rootElement.getAttributeValue("name");                
                // The stored path is cut after the first occurrence of "dist" anywhere in the full
                // path, including inside eai_home or a longer directory name.
                int x=filePath.indexOf("dist");
                
                filePath.substring(x+4,filePath.length());
                System.out.println(x);
                // Example: for "/eai/components/service/dist/svc1/component.xml", x is at "dist"
                // and the stored path is "/svc1/component.xml"; with no "dist" the whole path is
                // kept.
                storeInfo.setStorePath(x < 0 ? filePath : filePath.substring(x+4,filePath.length()));
                storeInfo.setStoreName(cmpName);
            }
            // 获取该组件的类型
            Element typeElement = getChildElement(doc, "/component/type");
            String type = "";
            if (typeElement != null) {
                type = typeElement.getValue();
                storeInfo.setStoreType(type);
            }
            // The type label from the directory scan is always recorded, even when the XML has no
            // root or type element.
            storeInfo.setCmpType(cmpType);
            componentList.add(storeInfo);
        }

    }

    /**
     * 操作类型（添加ACTOR配置信息）
     * 
     * @param doc
     *            component.xml文档
     */
    private void addActorsInfo(Document doc, String filePath) {
        // Builds an actor component bean from one component.xml: name, full path, type text and
        // description text, each set only when its element is present.
        if (doc != null) {
            StoreInfoBean storeInfo = new StoreInfoBean();
            Element rootElement = getChildElement(doc, "/component");
            String cmpName = "";
            // 获取该组件的name及路径信息
            if (rootElement != null) {
                cmpName = rootElement.getAttributeValue("name");
                // Unlike addCmpInfo, the full file path is stored without any trimming.
                storeInfo.setStorePath(filePath);
                storeInfo.setStoreName(cmpName);
            }
            // 获取该组件的类型
            Element typeElement = getChildElement(doc, "/component/type");
            String type = "";
            if (typeElement != null) {
                type = typeElement.getValue();
                storeInfo.setStoreType(type);
            }

            // 获取描述
            Element descElement = getChildElement(doc, "/component/desc");
            String desc = "";
            if (descElement != null) {
                desc = descElement.getValue();
                storeInfo.setStoreDesc(desc);
            }
            // Appended to actorInfoList, which setCmpDesc later searches by name.
            actorInfoList.add(storeInfo);
        }
    }

    /**
     * 操作类型（添加拦截器配置信息）
     * 
     * @param doc
     *            component.xml文档
     */
    private void addInterceptorsInfo(Document doc, String filePath) {
        // Same extraction as addActorsInfo, but the bean goes to inteceptorInfoList for matching
        // against aop-config.xml.
        if (doc != null) {
            StoreInfoBean storeInfo = new StoreInfoBean();
            Element rootElement = getChildElement(doc, "/component");
            String cmpName = "";
            // 获取该组件的name及路径信息
            if (rootElement != null) {
                cmpName = rootElement.getAttributeValue("name");
                storeInfo.setStorePath(filePath);
                storeInfo.setStoreName(cmpName);
            }
            // 获取该组件的类型
            Element typeElement = getChildElement(doc, "/component/type");
            String type = "";
            if (typeElement != null) {
                type = typeElement.getValue();
                storeInfo.setStoreType(type);
            }

            // 获取描述
            Element descElement = getChildElement(doc, "/component/desc");
            String desc = "";
            if (descElement != null) {
                desc = descElement.getValue();
                storeInfo.setStoreDesc(desc);
            }
            // Every parsed component.xml under interceptors lands here, whether or not
            // aop-config.xml refers to it.
            inteceptorInfoList.add(storeInfo);

        }

    }

    /**
     * 在aop-config.xml获取拦截器信息
     * 
     * @param xmlUrl
     *            String aop-config.xml的路径
     */
    private void getIntercepterInfo(String xmlUrl) {
        //找出所有的拦截器组件信息
        //设置拦截器组件信息的路径
        String intercepter_cmp_url = eai_home + "/interceptors";
        // 查找该路径下所有的component.xml文件（把所有的拦截器信息保存到inteceptorInfoList）
        findComponentInfo(intercepter_cmp_url, 3, "");
        // The flag-3 scan above must finish first, since setCmpDescIntercepterInfo below reads the
        // interceptor component list it fills.
        try {
            ArrayList interceptorList = new ArrayList();
            Document document = readDocument(xmlUrl);
            if (document != null) {
                // Interceptors and pointcuts are read as two separate lists and paired by
                // position, so the i-th interceptor element is matched with the i-th pointcut
                // element in document order.
                java.util.List interceptorTempList = getChildrenElement(document, "aop-config/interceptor");
                java.util.List pointCutTempList = getChildrenElement(document, "aop-config/pointcut");
                // The loop length comes from the interceptor list, so each interceptor needs a
                // pointcut at the same index.
                for (int i = 0; i < interceptorTempList.size(); i++) {
                    Element pointCutElement = (Element) pointCutTempList.get(i);
                    Element interceptorElement = (Element) interceptorTempList.get(i);
                    StoreInfoBean storeInfo = new StoreInfoBean();
                    // 保存该拦截器名称
                    storeInfo.setStoreName(interceptorElement.getAttributeValue("name"));
                    // 获取拦截器的pointcut名称
                    storeInfo.setPointCutName(pointCutElement.getAttributeValue("name"));
                    interceptorList.add(storeInfo);
                }
                // Adds type and description from the scanned component beans to these name and
                // pointcut pairs before they are stored.
                setCmpDescIntercepterInfo(inteceptorInfoList, interceptorList);
                confInfo.setInterceptorList(interceptorList);
            }
        } catch (IOException e) {
            if (log.isErrorEnabled()) {
                log.error("获取拦截器信息出错" + e.getMessage());
            }
        }
    }

    /**
     * 根据拦截器组件信息设置当前组件信息描
     * 
     * @param allCmpList
     *            ArrayList 包含所有的拦截器描述信息
     * @param usedCmpList
     *            ArrayList 组件信息列表
     */
    private void setCmpDescIntercepterInfo(ArrayList allCmpList, ArrayList usedCmpList) {
        // Rebuilds usedCmpList from a copy, keeping its order and bean objects while setting
        // fields on them.
        ArrayList list = new ArrayList();
        list.addAll(usedCmpList);
        usedCmpList.clear();
        for (int i = 0; i < list.size(); i++) {
            // 从当前组件中获得拦截器名称
            StoreInfoBean actorBran = (StoreInfoBean) list.get(i);
            String storeName = actorBran.getStoreName();
            String pointCutName = actorBran.getPointCutName();
            for (int j = 0; j < allCmpList.size(); j++) {
                // 从拦截器组件信息列表中获得数据
                StoreInfoBean actorBranTemp = (StoreInfoBean) allCmpList.get(j);
                // Interceptor names match component names case-insensitively and copy the type;
                // otherwise an exact match of the pointcut name copies the description. For
                // example, interceptor "Log" with pointcut "P" takes its type from component "log"
                // and its description from component "P".
                if (storeName.equalsIgnoreCase(actorBranTemp.getStoreName())) {
                    actorBran.setStoreType(actorBranTemp.getStoreType());
                } else if (pointCutName.equals(actorBranTemp.getStoreName())) {
                    actorBran.setStoreDesc(actorBranTemp.getStoreDesc());
                }
            }
            // Each original entry is re-added once, matched or not, so the list length is
            // unchanged.
            usedCmpList.add(actorBran);
        }
    }

    /**
     * 获取交易策略信息，保存在ConfInfo中
     * 
     * @param xmlUrl
     *            String channel目录的路径
     */
    private void getTransInfo(String xmlUrl) {
        // Treats every entry directly under components/channel as a channel and reads the tran
        // files in that channel's trans subdirectory.
        File srcDir = new File(xmlUrl);
        File[] sfiles = srcDir.listFiles();
        // A missing channel directory gives zero iterations, and so does a plain file whose trans
        // path is not a directory.
        int iFilesCount = getFileSize(sfiles);
        for (int i = 0; i < iFilesCount; i++) {
            String channelName = sfiles[i].getName();
            // The channel name is the directory entry name, not a value read from XML.
            String trans_url = xmlUrl + "/" + channelName + "/trans";
            findSpecChannelInfo(trans_url, channelName);
        }
        // Stores the accumulated transList, which holds entries from every channel.
        confInfo.setTranList(transList);
    }

    // 返回文件数量
    private int getFileSize(File[] files) {
        // Null from listFiles counts as zero files, so callers can loop without their own null
        // check.
        int iSize = 0;
        if (files != null) {
            iSize = files.length;
        }
        return iSize;
    }

    /**
     * 从指定的channel中获取交易信息
     * 
     * @param xmlUrl
     *            String channel下trans目录的路径
     * @param channelName
     *            String channel名称
     */
    private void findSpecChannelInfo(String xmlUrl, String channelName) {
        // Every file in the trans directory is parsed regardless of its name or extension.
        File srcDir = new File(xmlUrl);
        File[] sfiles = srcDir.listFiles();
        int iFilesCount = getFileSize(sfiles);
        for (int i = 0; i < iFilesCount; i++) {
            try {
                // An IOException skips this file only; a null document goes on to the root lookup
                // below.
                Document document = readDocument(sfiles[i]);
                // 获取根目录信息
                Element rootElement = getChildElement(document, "/tran");
                String tranName = "";
                TranInfoBean tranInfo = new TranInfoBean();
                // Without a /tran root the bean keeps no transaction or service name but still
                // gets the channel name and is still added.
                if (rootElement != null) {
                    tranName = rootElement.getAttributeValue("name");
                    tranInfo.setTranName(tranName);
                }
                // 获取服务名称
                String serviceName = "";
                if (rootElement != null) {
                    serviceName = rootElement.getAttributeValue("service-name");
                    tranInfo.setServiceName(serviceName);
                }
                tranInfo.setChannelName(channelName);
                // One TranInfoBean per file in the directory.
                transList.add(tranInfo);
            } catch (IOException e) {
                if (log.isErrorEnabled()) {
                    log.error("获取交易信息出错" + e.getMessage());
                }
            }
        }
    }

    /**
     * 获取服务适配器信息
     * 
     * @param xmlUrl
     *            String server的路径
     */
    private void getServerAdaptesInfo(String xmlUrl) {
        // Treats every entry under components/server as a server adapter; each adapter's name
        // comes from its server.xml and is attached to every base service found in its
        // base-services directory.
        File srcDir = new File(xmlUrl);
        File[] sfiles = srcDir.listFiles();
        int iFilesCount = getFileSize(sfiles);
        for (int i = 0; i < iFilesCount; i++) {
            // This directory name only builds the paths; the adapter name attached to the services
            // comes from server.xml.
            String serverlName = sfiles[i].getName();
            // 服务适配器的配置文件
            String serversAdapter_url = xmlUrl + "/" + serverlName + "/server.xml";
            // 服务适配器的下挂服务配置文件
            String servers_url = xmlUrl + "/" + serverlName + "/base-services";
            // 获取服务适配器名称
            String serverAdapterName = getServerAdapterName(serversAdapter_url);
            // Runs even when the name lookup failed, in which case the services carry an empty
            // adapter name.
            findSpecServerInfo(servers_url, serverAdapterName);
        }
        // Stores the accumulated list, which spans all adapters.
        confInfo.setServerAdapterList(serverAdapterList);
    }

    /**
     * 获取服务适配器名称
     * 
     * @param xmlUrl
     *            String 服务适配器配置文件路径
     * @return String 服务适配器名称
     */
    private String getServerAdapterName(String xmlUrl) {
        // Stays empty when reading throws IOException or no /server root is found; otherwise it is
        // the root's name attribute.
        String serverAdapterName = "";
        File srcDir = new File(xmlUrl);
        if (srcDir != null) {
            try {
                // Uses the File overload, which returns null on a parse error rather than
                // throwing.
                Document document = readDocument(srcDir);
                Element rootElement = getChildElement(document, "/server");
                // A null root leaves the empty default in place.
                if (rootElement != null) {
                    serverAdapterName = rootElement.getAttributeValue("name");
                }
            } catch (IOException ioe) {
                if (log.isErrorEnabled()) {
                    log.error("不能获取服务适配器名称");
                }
            }
        }
        return serverAdapterName;
    }

    /**
     * 获取base-services里面的服务信息
     * 
     * @param xmlUrl
     *            String 交易服务配置的路径
     * @param serverName
     *            String 服务适配器名称
     */
    private void findSpecServerInfo(String xmlUrl, String serverName) {
        // Every file in base-services becomes one BaseServiceInfoBean tagged with the adapter
        // name; a missing directory adds none.
        File srcDir = new File(xmlUrl);
        File[] sfiles = srcDir.listFiles();
        int iFilesCount = getFileSize(sfiles);
        for (int i = 0; i < iFilesCount; i++) {
            try {
                Document document = readDocument(sfiles[i]);
                // 获取根目录信息
                Element rootElement = getChildElement(document, "/base-service");
                String baseServiceName = "";
                BaseServiceInfoBean bserverInfo = new BaseServiceInfoBean();
                // 获取交易服务所挂靠的服务适配器名称
                bserverInfo.setServerAdapterName(serverName);
                // Without a /base-service root the bean keeps only the adapter name but is still
                // added.
                if (rootElement != null) {
                    baseServiceName = rootElement.getAttributeValue("name");
                    bserverInfo.setBaseServiceName(baseServiceName);
                }
                // Appended to the shared serverAdapterList, so entries from all adapters collect
                // in one list in scan order.
                serverAdapterList.add(bserverInfo);
            } catch (IOException e) {
                if (log.isErrorEnabled()) {
                    log.error("获取服务信息出错" + e.getMessage());
                }
            }
        }
    }
}
