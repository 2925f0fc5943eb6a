/*
 * Starts the platform by building three class loaders from directories under the EAI home and
 * passing two of them to a relay class. The home URL is resolved once during static
 * initialisation. main then builds the common loader over Bootstrap's own loader, followed by the
 * platform and shared loaders, which both use the common loader as parent. Each search path is a
 * fixed list of directories plus the .jar files found in a lib directory. Finally BootRelay is
 * loaded and initialised through the platform loader, and its static boot method receives the
 * platform and shared loaders.
 */
package com.dc.eai.startup;

import com.dc.eai.load.StandardClassLoader;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Bootstrap {

	private static ClassLoader commonLoader = null;

	private static ClassLoader platformLoader = null;

	private static ClassLoader componentSharedLoader = null;

	/**
	 * Assigned while eai_home is still null, so getEAIHome does the lookup; log is declared below
	 * and is still null at this point, so getEAIHome must not log.
	 */
	private static URL eai_home = getEAIHome();

	private static Log log = LogFactory.getLog(Bootstrap.class);

	public static void main(String[] args) throws Exception {
		if (log.isInfoEnabled()) {
			log.info("EAI_HOME: " + eai_home);

		}

		// 构建平台公用加载器，公用加载器构建次序为：
		// 1、conf/目录
		// 2、common/目录
		// 3、common/classes目录
		// 4、common/lib目录
		{
			ArrayList path = new ArrayList();
			path.add(new URL(eai_home, "conf/"));
			path.add(new URL(eai_home, "common/"));
			path.add(new URL(eai_home, "common/classes/"));
			path.addAll(Arrays.asList(getLibs(new URL(eai_home, "common/lib/")
					.getFile())));

			URL[] u_path = new URL[path.size()];
			for (int i = 0; i < u_path.length; i++) {
				u_path[i] = (URL) path.get(i);
			}

			if (log.isDebugEnabled()) {
				log.debug("common[" + path.toString() + "]");
			}
			commonLoader = createClassLoader(u_path, Bootstrap.class
					.getClassLoader());
		}

		// 构建平台加载器，该加载器具有两个方面的类：
		// 一、本地扩展：
		// 1、Server/ext/目录
		// 2、Server/ext/classes目录
		// 3、Server/ext/lib目录--扩展jar包

		// 二、平台引导类：
		// 1、Server/目录
		// 2、Server/classes目录
		// 3、Server/lib目录 -- EAI平台内置jar包

		ArrayList path = new ArrayList();
		path.add(new URL(eai_home, "server/"));
		path.add(new URL(eai_home, "server/ext/"));
		path.add(new URL(eai_home, "server/ext/classes/"));

		URL[] ext_libs = getLibs(new URL(eai_home, "server/ext/lib/").getFile());
		path.addAll(Arrays.asList(ext_libs));

		// server/classes and the server/lib jars are added after every ext entry, so the ext
		// entries sit earlier in the search path.
		path.add(new URL(eai_home, "server/classes/"));

		URL[] svr_libs = getLibs(new URL(eai_home, "server/lib/").getFile());
		path.addAll(Arrays.asList(svr_libs));

		URL[] u_path = new URL[path.size()];
		for (int i = 0; i < u_path.length; i++) {
			u_path[i] = (URL) path.get(i);
		}

		if (log.isDebugEnabled()) {
			log.debug("server[" + path.toString() + "]");
		}
		// The platform and shared loaders share the common loader as parent; neither is the
		// other's parent.
		platformLoader = createClassLoader(u_path, commonLoader);

		// 构建组件公用加载器，构建次序为：
		// 1、shared/目录
		// 2、shared/classes目录
		// 3、shared/db/ibatis目录
		// 4、shared/lib目录

		ArrayList path1 = new ArrayList();
		path1.add(new URL(eai_home, "shared/"));
		path1.add(new URL(eai_home, "shared/classes/"));
		path1.add(new URL(eai_home, "shared/db/ibatis/"));
		path1
				.addAll(Arrays
						.asList(getLibs(new URL(eai_home, "shared/lib/")
								.getFile())));

		URL[] u_path1 = new URL[path1.size()];
		for (int i = 0; i < u_path1.length; i++) {
			u_path1[i] = (URL) path1.get(i);
		}

		if (log.isDebugEnabled()) {
			log.debug("shared[" + path1.toString() + "]");
		}
		componentSharedLoader = createClassLoader(u_path1, commonLoader);

		// 调用中转类，启动容器
		Class cl = Class.forName("com.dc.eai.platform.BootRelay", true,
				platformLoader);
		// boot must be a public static method taking two ClassLoader arguments, since it is
		// invoked with a null target.
		Method method = cl.getMethod("boot", new Class[] { ClassLoader.class,
				ClassLoader.class });
		method.invoke(null, new Object[] { platformLoader,
				componentSharedLoader });
	}

	public static URL getEAIHome() {
		try {
			if (eai_home == null) {
				String home = System.getProperty("EAI_HOME");
				if (home != null) {
					File dir = new File(home);
					if (dir.exists()) {
						// File.toURL appends a trailing slash for an existing directory, which
						// lets new URL(eai_home, "conf/") resolve inside the home rather than
						// beside it.
						eai_home = dir.toURL();
					}
				} else if (home == null) {
					// Without EAI_HOME, the parent of the working directory
					// (e.g. ${EAI_HOME}/bin) is used
					URL root = new File("..").getCanonicalFile().toURL();
					// Example: working directory /opt/eai/bin gives root file:/opt/eai/, so path
					// is /opt/eai/ and is trimmed to /opt/eai.
					String path = root.getPath();
					path = path.endsWith("/") ? path.substring(0, path.length() - 1)
							: path;
					File dir = new File(System
							.getProperty("EAI_HOME", path)); // set default
															 // {EAI_HOME}
															 // path
					System.setProperty("EAI_HOME", path);

					if (dir.exists()) {
						eai_home = dir.toURL();
					}
				}
			}
			return eai_home;
		} catch (Exception e) {
			// Any failure here, such as getCanonicalFile throwing, surfaces as a
			// NullPointerException naming the current EAI_HOME property.
			throw new NullPointerException("No such a dir:"
					+ System.getProperty("EAI_HOME"));
		}
	}

	/**
	 * Returns URLs for the .jar files directly inside the given directory path, in the unsorted
	 * order listFiles gives; a missing directory yields an empty array.
	 */
	private static URL[] getLibs(String lib) {
		URL[] libs = new URL[] {};
		try {
			File lib_dir = new File(lib);
			URL lib_url = null;
			if (lib_dir.exists()) {
				lib_url = lib_dir.toURL();
				File[] jars = lib_dir.listFiles(new FilenameFilter() {

					public boolean accept(File dir, String name) {
						if (name.endsWith(".jar")) {
							return true;
						} else {
							return false;
						}
					}
				});
				libs = new URL[jars.length];
				for (int i = 0; i < jars.length; i++) {
					// Each jar URL is resolved against the directory URL, which ends in a slash.
					libs[i] = new URL(lib_url, jars[i].getName());
				}
			}
		} catch (MalformedURLException e) {
			if (log.isErrorEnabled()) {
				log.error("Jars finding exception", e);
			}
		}
		return libs;
	}

	private static ClassLoader createClassLoader(URL[] urls, ClassLoader parent) {
		StandardClassLoader scl = null;

		String[] array = new String[urls.length];
		for (int i = 0; i < array.length; i++) {
			array[i] = urls[i].toString();
		}

		if (parent == null) {
			scl = new StandardClassLoader(array);
		} else {
			scl = new StandardClassLoader(array, parent);
		}

		// 代理模式
		scl.setDelegate(true);
		return scl;
	}

	public static ClassLoader getCommonLoader() {
		return commonLoader;
	}

	public static ClassLoader getComponentSharedLoader() {
		return componentSharedLoader;
	}

	public static ClassLoader getPlatformLoader() {
		return platformLoader;
	}
}
