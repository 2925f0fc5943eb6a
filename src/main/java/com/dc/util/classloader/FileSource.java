/*
 * Exposes one file as a Source: the stream, bytes and URL are each made afresh from the file, and
 * getFile hands the file itself to ChangeAwareClassLoader, which records its timestamp.
 */
package com.dc.util.classloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;

/**
 * A source kept as a plain file. Timestamp and size are read from the disk on every call.
 */
public class FileSource implements Source {
    private File file;

    public FileSource(File file) {
        this.file = file;
    }

    public InputStream getInputStream() throws IOException {
        return new FileInputStream(file);
    }

    /**
     * Null when the URL can't be formed.
     */
    public URL getURL() {
        try {
            return file.toURI().toURL();
        } catch (MalformedURLException mfe) {
        }
        return null;
    }

    /**
     * A read failure prints the stack trace and returns null, which findClass turns into
     * ClassNotFoundException.
     */
    public byte[] getBytes() {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public long lastModified() {
        return file.lastModified();
    }

    public long length() {
        return file.length();
    }

    @Override
    public String toString() {
        return file.getPath();
    }

    public File getFile() {
        return file;
    }
}
