package com.dc.xml.binding.env;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;

/**
 * The {@link URLConnection} class that is used to create input
 * stream for <code>URL("env://...")</code>
 * 
 */
public class EnvURLConnection extends URLConnection
{

    /**
     * Constructor of <code>EnvURLConnection</code>.
     * 
     * @param url
     *            the url whose first path element names a system property
     *            holding the base url of the resource.
     */
    protected EnvURLConnection(URL url)
    {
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
     * Create the inputstream using {@link URL#openStream()} with the
     * base url taken from the system property.
     * 
     * @return the inputstream to the target resource.
     */
    public InputStream getInputStream() throws IOException
    {
        StringTokenizer itr = new StringTokenizer(url.toString(), "/");
        itr.nextToken(); // passby proto name

        StringBuffer strBuf = new StringBuffer();
        // A URL with no element after the scheme throws NoSuchElementException here.
        String envID = itr.nextToken();
        String envUrl = System.getProperty(envID);

        // A missing property is reported as IOException, so URL.openStream() callers see an
        // ordinary I/O failure.
        if (envUrl == null) {
            throw new IOException("System does not have env variable:" + envID
                    + ";" + url + " cannot not be opened.");
        } else {
            strBuf.append(envUrl);
        }

        // drop a trailing slash of the base url before appending the path
        int lsIndex = strBuf.length() - 1;
        if (strBuf.charAt(lsIndex) == '/')
            strBuf.deleteCharAt(lsIndex);

        // Empty segments are skipped by StringTokenizer, so repeated slashes collapse to one.
        while (itr.hasMoreTokens()) {
            strBuf.append('/').append(itr.nextToken());
        }

        URL tmpUrl = new URL(strBuf.toString());

        return tmpUrl.openStream();
    }
}
