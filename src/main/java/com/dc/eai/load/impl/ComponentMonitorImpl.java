/*
 * Keeps a ComponentManager in step with component descriptors on disk. Each sync pass scans the
 * given home folders for subfolders and jar files that hold a component.xml. It registers new
 * ones, re-registers those whose file time changed, and unregisters tracked ones that are no
 * longer found. Two maps keyed by descriptor URL carry the time and the registered name from one
 * pass to the next. For each descriptor, loadXML parses it; addComponent then builds a class path,
 * chooses a ComponentLoader by the update-manner name and registers the component's type class.
 */
package com.dc.eai.load.impl;

import com.dc.eai.component.ComponentManager;
import com.dc.eai.load.ComponentLoader;
import com.dc.eai.load.ComponentMonitor;
import com.dc.util.classloader.PathClassFinder;
import com.dc.util.classloader.Source;
import com.dc.util.xml.CommonData;
import com.dc.util.xml.XMLCommonData;
import com.dc.util.xml.store.XMLoader;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ComponentMonitorImpl implements ComponentMonitor {

	private Log log = LogFactory.getLog(ComponentMonitorImpl.class);

	/**
	 * Holds the last-modified time of each descriptor URL as seen when it was added; a different
	 * time on a later pass triggers a reload. Its keys always match url2compName, since both are
	 * written and removed together.
	 */
	Map url2tstamp = new HashMap();
	Map url2compName = new HashMap();
	/**
	 * Set as the thread's context class loader for the whole sync pass, and used by addComponent
	 * to load each component's type class.
	 */
	ClassLoader cl = null;

	public ComponentMonitorImpl(ClassLoader cl) {
		super();
		this.cl = cl;
	}

	/**
	 * Synchronized, so two passes on one monitor cannot interleave their map updates. Each entry
	 * of compUrlHomes is a URL string of a home folder. An exception from any step ends the pass,
	 * and the deletion phase is then skipped for that call.
	 */
	public synchronized void sync(List compUrlHomes, ComponentManager cmgr) {
		if (log.isDebugEnabled()) {
			log.debug("------组件配置文件检查开始");
		}
		//设置线程上下文环境的ClassLoader
		ClassLoader cl_old = Thread.currentThread().getContextClassLoader();
		// The finally block puts the caller's loader back even when a step throws.
		Thread.currentThread().setContextClassLoader(this.cl);
		try {
		if (log.isDebugEnabled()) {
			log.debug(new StringBuffer().append("ContextClassLoader=[").append(this.cl).append("]").toString());
		}
		//Source保存当前要检查的组件元数据，在加载新组件的过程中赋值
		Source s;
		// Collects every descriptor URL found in this pass, unchanged ones included, so the
		// deletion phase removes only components whose descriptor has gone.
		Set componentURLs = new HashSet();

		for (int i = 0; i < compUrlHomes.size(); i++) {
			File f = null;
			try {
				// Only the path part of the URL is used; for example, "file:/opt/comps" becomes
				// the folder /opt/comps. A malformed string stops the whole pass with
				// IllegalArgumentException.
				f = new File(new URL((String) compUrlHomes.get(i)).getFile());
				if (log.isDebugEnabled()) {
					log.debug(new StringBuffer().append("组件目录URL=[").append((String) compUrlHomes.get(i)).append("]").toString());
				}
			} catch (MalformedURLException e) {
				IllegalArgumentException ia = new IllegalArgumentException(new StringBuffer().append("WrongURL: ")
						.append((String) compUrlHomes.get(i)).append("\n").append(e.getMessage()).toString());
				throw ia;
			}
			// listFiles gives null when f is not a readable folder, and that home is then skipped.
			File[] children = f.listFiles(new FileFilter() {
				public boolean accept(File pathname) {
					if (pathname.isDirectory() || pathname.getName().endsWith(".jar"))
						return true;
					else
						return false;
				}
			});
			if (children != null) {
				for (int j = 0; j < children.length; j++) {
					// A candidate without a component.xml gives a null Source and is ignored; if
					// it was tracked before, the deletion phase removes it.
					s = new PathClassFinder(children[j].getAbsolutePath()).getSource("component.xml");
					if (s != null) {
						if (url2tstamp.keySet().contains(s.getURL())) { //处理已有的组件
							if (log.isDebugEnabled()) {
								log.debug(new StringBuffer().append("已有的组件=[").append(s).append("]").toString());
							}
							Timestamp t_old = (Timestamp) url2tstamp.get(s.getURL());
							// Any difference in time, earlier or later, counts as a change, while
							// an equal time leaves the component registered as it is.
							if (t_old.getTime() != s.lastModified()) { //组件配置文件变更
								if (log.isDebugEnabled()) {
									log.debug("组件描述变更");
								}
								CommonData root = loadXML(s);
								// The old component is removed by the name recorded for this URL,
								// then added again under the name read from the changed file.
								cmgr.removeComponent((String) url2compName.get(s.getURL()));
								// If this throws, both maps still hold the old name and time, so
								// the next pass sees the same mismatch and tries again.
								addComponent(root, cmgr, children[j]);
								//记录
								url2compName.put(s.getURL(), (String) root.getChild("component").getAttribute("name"));
								url2tstamp.put(s.getURL(), new Timestamp(s.lastModified()));
							}

						} else { //处理新增的组件
							if (log.isDebugEnabled()) {
								log.debug(new StringBuffer().append("新增的组件=[").append(s).append("]").toString());
							}
							CommonData root = loadXML(s);
							addComponent(root, cmgr, children[j]);
							//记录
							url2compName.put(s.getURL(), (String) root.getChild("component").getAttribute("name"));
							url2tstamp.put(s.getURL(), new Timestamp(s.lastModified()));
						}
						componentURLs.add(s.getURL());
					}
				}
			}
		}
		//处理删除的组件
		if (log.isDebugEnabled()) {
			log.debug("删除组件开始");
		}
		// Removal goes through the iterator so url2compName can shrink while it is walked, and
		// url2tstamp loses the same key to keep the two maps aligned.
		Iterator iterator = url2compName.keySet().iterator();
		while (iterator.hasNext()) {
			URL componentURL = (URL) iterator.next();
			if (!componentURLs.contains(componentURL)) { //表明压根就没出现在组件的URL集合里面
				cmgr.removeComponent((String) url2compName.get(componentURL));
				url2tstamp.remove(componentURL);
				iterator.remove();
				if (log.isDebugEnabled()) {
					log.debug(new StringBuffer().append("删除的组件URL=[").append(componentURL).append("]").toString());
				}
			}
		}
		if (log.isDebugEnabled()) {
			log.debug("删除组件结束");
		}
		} finally {
		//将线程上下文环境的ClassLoader还原
		Thread.currentThread().setContextClassLoader(cl_old);
		}
		if (log.isDebugEnabled()) {
			log.debug("------组件配置文件检查结束");
		}
	}

	/**
	 * Parses the whole descriptor into an XMLCommonData tree. An IOException from opening the
	 * stream becomes an IllegalStateException that names the source.
	 */
	private CommonData loadXML(Source s) {
		if (log.isDebugEnabled()) {
			log.debug("装载XML文件开始");
		}
		CommonData root = new XMLCommonData();
		try {
			XMLoader.load(root, s.getInputStream());
		} catch (IOException e) {
			IllegalStateException is = new IllegalStateException(new StringBuffer().append("GetInputStream error, source: ")
					.append(s.toString()).append("\n").append(e.getMessage()).toString());
			throw is;
		}
		if (log.isDebugEnabled()) {
			log.debug(new StringBuffer().append("装载XML文件成功，URL=[").append(s).append("]").toString());
		}
		return root;
	}

	/**
	 * current is the folder or jar file the descriptor came from, and relative path entries are
	 * resolved against it.
	 */
	private void addComponent(CommonData root, ComponentManager cmgr, File current) {
		String loaderType = (String) root.getChild("component").getChild("loader").getChild("update-manner").getAttribute("name");
		if (log.isDebugEnabled()) {
			log.debug(new StringBuffer().append("组件装载器类型=[").append(loaderType).append("]").toString());
		}
		StringBuffer path = new StringBuffer();
		// Without a path element, the class path is current, then current/class, then every jar in
		// current/lib. For example, /c/a with lib holding x.jar gives
		// "/c/a:/c/a/class:/c/a/lib/x.jar:" on Unix.
		if (root.getChild("component").getChild("loader").getChild("path") == null) { //处理class、lib目录为默认位置的情况
			//class目录、lib目录为默认位置
			path.append(current.getAbsolutePath()).append(File.pathSeparatorChar).append(
					new StringBuffer().append(current.getAbsolutePath()).append(File.separator).append("class").toString()).append(
					File.pathSeparatorChar).append(
					getPath(new StringBuffer().append(current.getAbsolutePath()).append(File.separator).append("lib").toString()));
			if (log.isDebugEnabled()) {
				log.debug(new StringBuffer().append("组件装载默认路径=[").append(path).append("]").toString());
			}
		} else { //处理class、lib目录不是默认位置的情况
			for (int childIndex = 0; childIndex < root.getChild("component").getChild("loader").getChild("path").childCount(); childIndex++) {
				String tempPath = (String) root.getChild("component").getChild("loader").getChild("path").getChild(childIndex).getValue();
				File dir = current;
				// An entry that does not start with "." is appended unchanged. Any other entry is
				// resolved against current, with leading "./" and "../" removed one step at a
				// time.
				boolean absolute = !tempPath.startsWith(".");
				while (tempPath.equals(".") || tempPath.equals("..") || tempPath.startsWith("./") || tempPath.startsWith("../")) {
					absolute = false;
					//将..转换为父目录
					if (tempPath.startsWith("..")) {
						tempPath = tempPath.substring(Math.min(3, tempPath.length()));
						dir = dir.getParentFile();
						continue;
					}
					//将.转换为当前目录
					tempPath = tempPath.substring(Math.min(2, tempPath.length()));
				}
				if (absolute) { //绝对路径
					path.append(tempPath);
				} else { //相对路径
					path.append(new StringBuffer().append(dir.getAbsolutePath()).append(File.separator).append(tempPath).toString());
				}
				path.append(File.pathSeparatorChar);
			}
			if (log.isDebugEnabled()) {
				log.debug(new StringBuffer().append("配置中指定组件装载路径=[").append(path).append("]").toString());
			}
		}
		ComponentLoader loader = null;
		// A default-entry is checked first, so it wins when a class-entry is also present. An
		// update-manner other than the four names below, or neither entry, leaves loader null, and
		// that null is passed to the manager.
		if (root.getChild("component").getChild("loader").getChild("default-entry") != null) //组件的自动重装载规则、配置
		{
			String rule = (String) root.getChild("component").getChild("loader").getChild("default-entry").getChild("rule").getValue();
			if (log.isDebugEnabled()) {
				log.debug(new StringBuffer().append("组件装载配置规则=[").append(rule).append("]").toString());
			}
			String config = (String) root.getChild("component").getChild("loader").getChild("default-entry").getChild("conf").getValue();
			if (log.isDebugEnabled()) {
				log.debug(new StringBuffer().append("组件装载配置=[").append(config).append("]").toString());
			}
			//组件装载类型
			if (loaderType.equals("VaryReload")) {
				loader = new VaryComponentLoader(path.toString(), rule, config);
			} else if (loaderType.equals("TimerReload")) {
				loader = new TimerComponentLoader(path.toString(), rule, config);
			} else if (loaderType.equals("ConsoleReload")) {
				// Only the console variant also receives the component name, which its
				// notification filter compares with the user data of reload notices.
				loader = new ConsoleComponentLoader(path.toString(), rule, config, (String) root.getChild("component").getAttribute("name"));
			} else if (loaderType.equals("NeverReload")) {
				loader = new UnreloadableComponentLoader(path.toString(), rule, config);
			}
		} else if (root.getChild("component").getChild("loader").getChild("class-entry") != null) { //自定义组件装载器
			String clazz = (String) root.getChild("component").getChild("loader").getChild("class-entry").getAttribute("class");
			if (log.isDebugEnabled()) {
				log.debug(new StringBuffer().append("组件装载类=[").append(clazz).append("]").toString());
			}
			if (loaderType.equals("VaryReload")) {
				loader = new VaryComponentLoader(path.toString(), clazz);
			} else if (loaderType.equals("TimerReload")) {
				loader = new TimerComponentLoader(path.toString(), clazz);
			} else if (loaderType.equals("ConsoleReload")) {
				loader = new ConsoleComponentLoader(path.toString(), clazz, (String) root.getChild("component").getAttribute("name"));
			} else if (loaderType.equals("NeverReload")) {
				loader = new UnreloadableComponentLoader(path.toString(), clazz);
			}
		}
		String compName = (String) root.getChild("component").getAttribute("name");
		try {
			if (log.isDebugEnabled()) {
				log.debug("组件装载开始");
			}
			CommonData descCD = root.getChild("component").getChild("desc");
			// A missing desc element gives an empty description instead of null.
			String desc = descCD == null ? "" : (String) descCD.getValue();
			// The type class is loaded through this.cl with static initialisation. A
			// ClassNotFoundException is logged and rethrown as an IllegalStateException, which
			// ends the pass.
			cmgr.addComponent(compName, new Class[] { Class.forName(
					(String) root.getChild("component").getChild("type").getValue(), true, cl) }, desc, loader);
			if (log.isDebugEnabled()) {
				log.debug(new StringBuffer().append("组件 [").append(compName).append("] 装载成功").toString());
			}
		} catch (ClassNotFoundException e) {
			IllegalStateException is = new IllegalStateException(new StringBuffer().append("ClassNotFound! ClassName: ").append(
					(String) root.getChild("component").getChild("type").getValue()).append("\n").append(
					e.getMessage()).toString());
			if (log.isErrorEnabled()) {
				log.error(new StringBuffer().append("组件 [").append(compName).append("] 装载失败").toString(), is);
			}
			throw is;
		}

	}

	/**
	 * Returns the absolute path of each jar directly inside lib, each followed by the path
	 * separator; a lib that does not exist gives an empty string.
	 */
	private static String getPath(final String lib) {
		StringBuffer path = new StringBuffer();

		//处理lib目录下的所有JAR包
		File lib_dir = new File(lib);
		if (lib_dir.exists()) {
			File[] jars = lib_dir.listFiles(new FilenameFilter() {
				public boolean accept(File dir, String name) {
					if (name.endsWith(".jar")) {
						return true;
					} else
						return false;
				}
			});
			for (int i = 0; i < jars.length; i++) {
				path.append(jars[i].getAbsoluteFile()).append(File.pathSeparatorChar);
			}
		}
		return path.toString();
	}
}
