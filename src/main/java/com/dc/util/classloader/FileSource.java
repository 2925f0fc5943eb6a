package com.dc.util.classloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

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

    public URL getURL() {
        try {
            return file.toURI().toURL();
        } catch (MalformedURLException mfe) {
        }
        return null;
    }

    public byte[] getBytes() {
        int len = (int) length();
        byte[] buff = new byte[len];

        try {
            InputStream input = getInputStream();
            try {
                // A single read may return fewer bytes, so reading repeats until the buffer is
                // full. A file cut short meanwhile ends the loop early.
                for (int i = 0, n; i < len; i += n)
                    if ((n = input.read(buff, i, len - i)) < 0)
                        return null;
            } finally {
                input.close();
            }
            return buff;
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
