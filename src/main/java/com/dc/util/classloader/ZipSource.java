/*
 * Presents a single entry of an open ZipFile as a Source, reading its data through that ZipFile.
 * getURL builds a "zip" URL that names the archive and the entry. Handler.init is called once when
 * the class loads; a failure there is only printed.
 */
package com.dc.util.classloader;

import com.dc.util.zip.Handler;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipSource implements Source {
    private ZipFile zf;
    private ZipEntry ze;

    static {
        try {
            Handler.init();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public ZipSource(ZipFile zipfile, ZipEntry zipentry) {
        zf = zipfile;
        ze = zipentry;
    }

    public InputStream getInputStream() throws IOException {
        return zf.getInputStream(ze);
    }

    public URL getURL() {
        try {
            String fileName = zf.getName().replace(File.separatorChar, '/');
            // For archive "/lib/a.jar" and entry "x/Y.class" this gives the path
            // "/lib/a.jar!/x/Y.class".
            String urlPath = fileName + '!' + '/' + ze.getName();
            return new URL("zip", "", urlPath);
        } catch (MalformedURLException mfe) {
        }
        return null;
    }

    public byte[] getBytes() {
        // The buffer is sized from the entry's declared size.
        int len = (int) length();
        byte[] buff = new byte[len];

        try {
            InputStream input = getInputStream();
            try {
                // read may return fewer bytes than asked, so it loops until the buffer is full. An
                // early end throws EOFException, which the catch below turns into a null result.
                for (int i = 0; i < len;) {
                    int n = input.read(buff, i, len - i);
                    if (n < 0)
                        throw new EOFException("Unexpected end of entry " + ze.getName());
                    i += n;
                }
            } finally {
                // The stream is closed whether the read succeeds or fails.
                input.close();
            }
            return buff;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public long lastModified() {
        // Uses the entry's own modification time, or -1 when the archive records none.
        return ze.getTime();
    }

    public long length() {
        return ze.getSize();
    }

    @Override
    public String toString() {
        if (zf != null) {
            return zf.getName();
        }
        return "ZIP file " + getURL();
    }

    public ZipEntry getEntry() {
        return ze;
    }

    public ZipFile getFile() {
        return zf;
    }
}
