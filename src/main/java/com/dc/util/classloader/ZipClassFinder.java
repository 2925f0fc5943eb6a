/*
 * Looks up entries inside one zip archive, turning class names into entry paths. When an entry is
 * absent, the lookup falls back to the finder that ClassFinderUtil builds from the archive. If the
 * archive cannot be opened, the error is swallowed, file stays null, and every lookup returns
 * null.
 */
package com.dc.util.classloader;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipClassFinder implements ClassFinder {
    private String path;
    private ZipFile file = null;
    private char sep = File.separatorChar;
    private ClassFinder mcf = null;

    public ZipClassFinder(String path) {
        this.path = path;
        try {
            file = new ZipFile(path);
            // Reached only after the archive opened, so mcf stays null when opening fails.
            mcf = getManifestFinder();
        } catch (Exception e) {
        }
    }

    public Source getClassSource(String s) {
        if ((s == null) || (s.equals(""))) {
            return null;
        }
        // For example, "a.b.C" becomes "a/b/C.class" on a '/' platform; getSource then normalizes
        // the separators.
        s = s.replace('.', sep);
        s += ".class";
        return getSource(s);
    }

    public Source getSource(String s) {
        if (file == null) {
            return null;
        }
        if ((s == null) || (s.equals(""))) {
            return null;
        }

        ZipEntry ze = null;
        // Zip entry names use '/', so the platform separator is converted back before the entry is
        // looked up.
        String name = s.replace(sep, '/');
        if ((ze = file.getEntry(name)) != null) {
            return new ZipSource(file, ze);
        }

        if (mcf != null) {
            // The fallback receives the name with platform separators, not the '/' form.
            return mcf.getSource(s);
        }
        return null;
    }

    private ClassFinder getManifestFinder() {
        try {
            return ClassFinderUtil.getManifestFinder(file);
        } catch (IOException localIOException) {
        }
        return null;
    }

    public void close() {
        if (file != null)
            try {
                file.close();
            } catch (IOException localIOException) {
            }
    }

    @Override
    public String toString() {
        return "ZipClassFinder@" + hashCode() + "(" + path + ")";
    }
}
