package com.dc.util.classloader;

import java.io.File;

/**
 * Finds classes and resources as plain files under one directory.
 */
public class DirClassFinder implements ClassFinder {
    private String path;
    private File dir;
    private char sep = File.separatorChar;

    public DirClassFinder(String path) {
        this.path = path;
        dir = new File(path);
    }

    public Source getClassSource(String s) {
        if ((s == null) || (s.equals(""))) {
            return null;
        }
        // "a.b.C" becomes "a/b/C.class" below the directory.
        s = s.replace('.', sep);
        s += ".class";
        return getSource(s);
    }

    public Source getSource(String s) {
        if ((s == null) || (s.equals(""))) {
            return null;
        }

        // Resource names use '/', whatever the platform separator.
        File file = new File(dir, s.replace('/', sep));
        if (file.isFile()) {
            return new FileSource(file);
        }
        return null;
    }

    /**
     * Nothing is held open.
     */
    public void close() {
    }

    @Override
    public String toString() {
        return "DirClassFinder@" + hashCode() + "(" + path + ")";
    }
}
