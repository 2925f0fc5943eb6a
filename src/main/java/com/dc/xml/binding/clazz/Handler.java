package com.dc.xml.binding.clazz;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Properties;

/**
 * The <tt>{@link Handler}</tt> class provide the stream opener to resources
 * located relative to a class.
 * <p>
 * This handler is used by :
 * 
 * <pre>
 * ... = new URL( &quot;clazz://com.dc.SomeClass/frame.xsd&quot;).openStream();
 * </pre>
 */
public class Handler extends URLStreamHandler
{

    /**
     * Create the {@link URLConnection} to perform I/O to the resource.
     */
    protected URLConnection openConnection(URL url) throws IOException
    {
        return new ClazzURLConnection(url);
    }

    /**
     * The JDK looks up "<prefix>.<protocol>.Handler" for each '|'-separated prefix in
     * java.protocol.handler.pkgs. This must run before the first URL with the scheme is built,
     * because URL caches its handler lookups.
     */
    public static void init()
    {
        Properties properties = System.getProperties();
        String s = properties.getProperty("java.protocol.handler.pkgs");
        if (s == null) {
            s = "com.dc.xml.binding";
        } else {
            // Existing prefixes are kept. Each call appends the entry again.
            s = s + "|com.dc.xml.binding";
        }
        properties.put("java.protocol.handler.pkgs", s);
    }

}
