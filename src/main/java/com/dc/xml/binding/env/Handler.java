package com.dc.xml.binding.env;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Properties;

/**
 * The <tt>{@link Handler}</tt> class provide the stream opener to the
 * location given by the specified system property.
 * <p>
 * This handler is used by :
 * 
 * <pre>
 * ... = new URL(&quot;env://ADBC/frame.xsd&quot;).openStream();
 * </pre>
 */
public class Handler extends URLStreamHandler
{

    /**
     * Create the {@link URLConnection} to perform I/O to the resource.
     */
    protected URLConnection openConnection(URL url) throws IOException
    {
        return new EnvURLConnection(url);
    }

    /**
     * Appends a prefix to java.protocol.handler.pkgs, where the JDK finds
     * "<prefix>.<protocol>.Handler". It must run before any URL with the scheme is built. Repeated
     * calls append duplicates.
     */
    public static void init()
    {
        Properties properties = System.getProperties();
        String s = properties.getProperty("java.protocol.handler.pkgs");
        if (s == null) {
            s = "com.dc.xml.binding";
        } else {
            s = s + "|com.dc.xml.binding";
        }
        properties.put("java.protocol.handler.pkgs", s);
    }


}
