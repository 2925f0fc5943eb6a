/*
 * Creates a change-aware class loader over a component path and uses it to produce the component
 * object. Each constructor stores its fields and then builds that class loader, so subclasses
 * start with one ready. loadComponent rebuilds the class loader when it reports a change. It then
 * either instantiates the named Loader class through it or reads rule and config resources from it
 * with XMLLoader.
 */
package com.dc.eai.load;

import com.dc.eai.component.Loader;
import com.dc.util.classloader.ChangeAwareClassLoader;
import com.dc.util.classloader.PathClassFinder;

public abstract class AbstractComponentLoader implements ComponentLoader {

	protected ChangeAwareClassLoader clzLoader;

	protected String path;

	protected String rule;

	protected String config;

	protected String loaderImplClazz;

	protected ClassLoader parent;

	protected AbstractComponentLoader(String path, String rule, String config) {
		this.path = path;
		this.rule = rule;
		this.config = config;

		updateClassLoader();
	}

	protected AbstractComponentLoader(String path, String clazz) {
		this.path = path;
		this.loaderImplClazz = clazz;

		updateClassLoader();
	}

	// update ChangeAwareClassLoader
	protected void updateClassLoader() {
		// The parent is taken from the thread only on the first build; later rebuilds reuse it
		// unless updateClassLoader(ClassLoader) replaces it.
		if (parent == null)
			parent = Thread.currentThread().getContextClassLoader();

		PathClassFinder finder = new PathClassFinder(path);
		clzLoader = new ChangeAwareClassLoader(finder, parent);
		clzLoader.setDelegate(true);
	}

	public void updateClassLoader(ClassLoader parent) {
		this.parent = parent;
		updateClassLoader();
	}

	public Object loadComponent() {

		if (!clzLoader.upToDate())
			updateClassLoader();

		Loader loader = null;

		if (loaderImplClazz != null) {

			try {

				ClassLoader oldcl = Thread.currentThread()
						.getContextClassLoader();
				// The context loader is switched only for the load call and is restored in
				// finally, even when loading fails.
				Thread.currentThread().setContextClassLoader(clzLoader);
				try {
					loader = (Loader) Class.forName(loaderImplClazz, true,
							clzLoader).newInstance();
					Object o = loader.load();

					return o;
				} finally {
					Thread.currentThread().setContextClassLoader(oldcl);
				}
			} catch (InstantiationException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}

		} else {
			loader = new XMLLoader(clzLoader.getResource(rule),
					clzLoader.getResource(config), clzLoader);
		}

		return loader.load();
	}
}
