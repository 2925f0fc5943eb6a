/*
 * Splits a search path on File.pathSeparator and builds one finder per entry: a DirClassFinder for
 * a directory, a ZipClassFinder for a regular file. Lookups walk the entries in path order and
 * return the first non-null result, so an earlier entry shadows a later one with the same name. An
 * entry that is missing, cannot be canonicalized, or is neither directory nor file keeps the flag
 * NOT_EXIST. Lookups and close skip such entries.
 */
package com.dc.util.classloader;

import com.dc.util.StringUtils;

import java.io.File;
import java.io.IOException;

/**
 * PathClassFinder内实际上能够处理多个目录和压缩文件，这些目录和压缩文件使用韵味的File.pathSeparator分隔开。
 * 在搜寻类时首先搜索第一个路径，然后又是第二个，以此类推，所以路径出现的位置影响了搜寻顺序。
 */
public class PathClassFinder implements ClassFinder {
    private String classpathStr;
    private String[] classpath;
    /**
     * Parallel to classpath and cfs by index; cfs[i] is assigned only when flags[i] is DIR or ZIP.
     */
    protected int []flags;
    protected ClassFinder[] cfs;
    protected static final int NOT_EXIST = 0;
    protected static final int ZIP = 1;
    protected static final int DIR = 2;

    public PathClassFinder(String path) {
        classpathStr = path;
        classpath = StringUtils.splitCompletely(path, File.pathSeparator);
        int len = classpath.length;

        // New int arrays start at 0, which equals NOT_EXIST, so an entry that matches no branch
        // below stays skipped.
        flags = new int[len];
        cfs = new ClassFinder[len];
        for (int i = 0; i < len; i++) {
            File file = new File(classpath[i]);
            try {
                // The entry is replaced by its canonical form before it is tested; if this throws,
                // the catch leaves the entry flagged NOT_EXIST.
                classpath[i] = file.getCanonicalPath();
                if (!file.exists())
                    flags[i] = NOT_EXIST;
                else {
                    if (file.isDirectory()) {
                        flags[i] = DIR;
                        cfs[i] = new DirClassFinder(classpath[i]);
                    } else {
                        if (file.isFile()) {
                            flags[i] = ZIP;
                            cfs[i] = new ZipClassFinder(classpath[i]);
                        }
                    }
                }
            } catch (IOException e) {
                flags[i] = NOT_EXIST;
		}
	}
    }

    /**
     * Searches each usable entry in order and returns null for an empty or null name or when no
     * entry has the class.
     */
    public Source getClassSource(String className) {
        if ((className == null) || (className.equals(""))) {
            return null;
        }

		Source source = null;
		for (int i = 0; i < flags.length; i++) {
            if (flags[i] != NOT_EXIST) {
				if ((source = cfs[i].getClassSource(className)) != null)
                    return source;
            }
        }

        // Reached only when every entry returned null, so this is always null.
        return source;
	}

	public Source getSource(String name) {
        if ((name == null) || (name.equals(""))) {
            return null;
        }

        Source source = null;
        for (int i = 0; i < flags.length; i++) {
            if (flags[i] != NOT_EXIST) {
                if ((source = cfs[i].getSource(name)) != null)
                    return source;
            }
        }

        return source;
    }

    /**
     * Manifest lookup is not offered at the path level.
     */
    public ClassFinder getManifestFinder() {
        return null;
    }

    public void close() {
        for (int i = 0; i < flags.length; i++) {
            if (flags[i] != NOT_EXIST) {
                cfs[i].close();
			}
		}
    }

    @Override
    public String toString() {
        // Shows the path as originally passed in, not the canonicalized entries.
        return "PathClassFinder@" + hashCode() + "(" + classpathStr + ")";
    }
}
