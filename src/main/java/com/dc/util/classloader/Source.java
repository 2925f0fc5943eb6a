/*
 * Describes one located resource: its URL, its content as a stream or bytes, its timestamp and its
 * size.
 */
package com.dc.util.classloader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public interface Source {
    URL getURL();

    InputStream getInputStream() throws IOException;

    byte[] getBytes();

    long lastModified();

    long length();
}
