package com.dc.eai.load;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * A URLClassLoader over directory and jar URLs given as strings, e.g. "file:/eai/conf/" or
 * "file:/eai/common/lib/a.jar"; a directory URL must end in '/'. With delegate true the parent is
 * searched first; with delegate false (the default) these URLs come first, except for java.*
 * classes.
 */
public class StandardClassLoader extends URLClassLoader {

	private boolean delegate = false;

	public StandardClassLoader(String[] urls) {
		super(toURLs(urls));
	}

	public StandardClassLoader(String[] urls, ClassLoader parent) {
		super(toURLs(urls), parent);
	}

	public void setDelegate(boolean delegate) {
		this.delegate = delegate;
	}

	protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
		if (delegate || name.startsWith("java.")) {
			return super.loadClass(name, resolve);
		}
		synchronized (getClassLoadingLock(name)) {
			Class c = findLoadedClass(name);
			if (c == null) {
				try {
					c = findClass(name);
				} catch (ClassNotFoundException e) {
					// Not in these URLs: the parent is searched next.
					return super.loadClass(name, resolve);
				}
			}
			if (resolve) {
				resolveClass(c);
			}
			return c;
		}
	}

	public URL getResource(String name) {
		if (!delegate) {
			URL url = findResource(name);
			if (url != null) {
				return url;
			}
		}
		return super.getResource(name);
	}

	/**
	 * A malformed URL becomes an IllegalArgumentException naming it.
	 */
	private static URL[] toURLs(String[] urls) {
		URL[] result = new URL[urls.length];
		for (int i = 0; i < urls.length; i++) {
			try {
				result[i] = new URL(urls[i]);
			} catch (MalformedURLException e) {
				throw new IllegalArgumentException("Bad class path URL: " + urls[i], e);
			}
		}
		return result;
	}
}
