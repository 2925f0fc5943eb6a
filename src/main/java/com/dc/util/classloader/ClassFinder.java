package com.dc.util.classloader;

/**
 * Looks up classes and resources in one place (a directory, an archive or a path of both). A name
 * that cannot be found gives null, never an exception.
 */
public interface ClassFinder {
    /**
     * @param className a binary class name such as "a.b.C"
     */
    Source getClassSource(String className);

    /**
     * @param name a resource name such as "a/b/c.xml"
     */
    Source getSource(String name);

    void close();
}
