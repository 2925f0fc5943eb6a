package com.dc.util.classloader;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Loads classes and resources through a ClassFinder and remembers the file behind each one it
 * loaded (the class file, or the whole archive for an archive entry) with its timestamp. upToDate
 * reports whether all those files are still unchanged; a loader that is not up to date keeps its
 * old classes, so callers replace it with a new one.
 * <p>
 * With delegate false (the default) the finder is searched before the parent, except for java.*
 * classes; with delegate true the parent is searched first.
 */
public class ChangeAwareClassLoader extends ClassLoader {
    private ClassFinder finder;
    private boolean delegate = false;
    /**
     * File to the lastModified it had when something was first loaded from it.
     */
    private Map loaded = new HashMap();
    private long lastChecked;

    public ChangeAwareClassLoader(ClassFinder finder) {
        super();
        this.finder = finder;
        lastChecked = System.currentTimeMillis();
    }

    public ChangeAwareClassLoader(ClassFinder finder, ClassLoader parent) {
        super(parent);
        this.finder = finder;
        lastChecked = System.currentTimeMillis();
    }

    public void setDelegate(boolean delegate) {
        this.delegate = delegate;
    }

    /**
     * Checks every remembered file against the disk. A file that was removed counts as changed.
     */
    public synchronized boolean upToDate() {
        lastChecked = System.currentTimeMillis();
        for (Iterator it = loaded.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            if (((File) e.getKey()).lastModified() != ((Long) e.getValue()).longValue()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Time of the last upToDate call, or of construction before the first one.
     */
    public synchronized long getLastChecked() {
        return lastChecked;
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
                    // Not in the finder: the parent is searched next.
                    return super.loadClass(name, resolve);
                }
            }
            if (resolve) {
                resolveClass(c);
            }
            return c;
        }
    }

    protected Class findClass(String name) throws ClassNotFoundException {
        Source s = finder.getClassSource(name);
        if (s == null) {
            throw new ClassNotFoundException(name);
        }
        // Remembered before reading, so a change made while reading shows up as out of date.
        remember(s);
        byte[] b = s.getBytes();
        if (b == null) {
            throw new ClassNotFoundException(name);
        }
        return defineClass(name, b, 0, b.length);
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

    protected URL findResource(String name) {
        Source s = finder.getSource(name);
        if (s == null) {
            return null;
        }
        URL url = s.getURL();
        if (url != null) {
            remember(s);
        }
        return url;
    }

    private synchronized void remember(Source s) {
        File file = null;
        if (s instanceof FileSource) {
            file = ((FileSource) s).getFile();
        } else if (s instanceof ZipSource) {
            file = new File(((ZipSource) s).getFile().getName());
        }
        if (file != null && !loaded.containsKey(file)) {
            loaded.put(file, Long.valueOf(file.lastModified()));
        }
    }
}
