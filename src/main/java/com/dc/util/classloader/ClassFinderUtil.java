package com.dc.util.classloader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ClassFinderUtil {
    /**
     * Archives whose manifest is being followed on this thread, so that archives naming each other
     * (or themselves) in Class-Path do not recurse without end.
     */
    private static final ThreadLocal opening = new ThreadLocal() {
        protected Object initialValue() {
            return new HashSet();
        }
    };

    private ClassFinderUtil() {
    }

    /**
     * Returns a finder over the Class-Path entries of the archive's manifest, resolved against the
     * archive's own directory, or null when there is no manifest, no Class-Path, or no usable
     * entry. Entries that are not file locations are skipped.
     */
    public static ClassFinder getManifestFinder(ZipFile zf) throws IOException {
        ZipEntry ze = zf.getEntry(JarFile.MANIFEST_NAME);
        if (ze == null) {
            return null;
        }
        Manifest mf;
        InputStream in = zf.getInputStream(ze);
        try {
            mf = new Manifest(in);
        } finally {
            in.close();
        }
        String cp = mf.getMainAttributes().getValue(Attributes.Name.CLASS_PATH);
        if (cp == null) {
            return null;
        }

        File self = new File(zf.getName()).getCanonicalFile();
        URI base = self.getParentFile().toURI();
        Set seen = (Set) opening.get();
        StringBuffer path = new StringBuffer();
        // Entries are relative URLs separated by spaces, for example "lib/a.jar ../b/".
        for (StringTokenizer st = new StringTokenizer(cp); st.hasMoreTokens();) {
            try {
                URI uri = base.resolve(st.nextToken());
                if (!"file".equals(uri.getScheme())) {
                    continue;
                }
                String entry = new File(uri).getCanonicalPath();
                if (entry.equals(self.getPath()) || seen.contains(entry)) {
                    continue;
                }
                if (path.length() > 0) {
                    path.append(File.pathSeparatorChar);
                }
                path.append(entry);
            } catch (IllegalArgumentException e) {
                // A malformed entry is skipped.
            }
        }
        if (path.length() == 0) {
            return null;
        }

        seen.add(self.getPath());
        try {
            return new PathClassFinder(path.toString());
        } finally {
            seen.remove(self.getPath());
        }
    }
}
