package com.dc.xml.binding.clazz;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;

/**
 * The {@link URLConnection} class that is used to create input
 * stream for <code>URL("clazz://...")</code>
 * <p>
 * 
 */
public class ClazzURLConnection extends URLConnection
{

    /**
     * Constructor of <code>ClazzURLConnection</code>.
     * 
     * @param url
     *            the url that names a class and a resource relative to it.
     */
    protected ClazzURLConnection(URL url)
    {
        // The whole resource location lives in the URL itself, so only the URL is kept.
        super(url);
    }

    /**
     * This is a no op.
     */
    public void connect() throws IOException
    {
        // Do nothing here
    }

    /**
     * Create the inputstream using {@link Class#getResourceAsStream(String)}
     * <p>
     * The first path element after the protocol is the class name, the
     * remaining elements form the resource path passed to that class.<br>
     * @return the inputstream to the target resource, or <code>null</code>
     *         if the class cannot be found.
     */
    public InputStream getInputStream() throws IOException
    {
        String str = url.toString();
        String className = null;
        String path = null;

        StringTokenizer itr = new StringTokenizer(str,"/");
        // Drops the "clazz:" token.
        itr.nextToken(); // passby proto name

        while (itr.hasMoreTokens()) {
            if (className == null) {
                className = itr.nextToken();
            } else if (path == null) {
                path = itr.nextToken();
            } else {
                path = path + "/" + itr.nextToken();
            }

        }

        // The path never starts with '/', so it always resolves relative to the class's package.
        // With no path element, the name is null and getResourceAsStream throws
        // NullPointerException.
        try {
            return Class.forName(className).getResourceAsStream(path);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();

        }

        // Reached only when the class is not found, so openStream() callers get null rather than
        // an exception.
        return null;
    }

}
