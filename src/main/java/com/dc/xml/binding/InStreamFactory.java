/*
 * Opens configuration input streams and registers URL protocol handler packages. getInstance
 * creates one shared instance lazily on first use.
 */
package com.dc.xml.binding;

import com.dc.util.zip.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

public class InStreamFactory {
    private static InStreamFactory single=null;

	/**
	 * Handler.init runs unless the property already names com.dc.util. Then com.dc.xml.binding is
	 * appended once, using the '|' separator the JVM reads in java.protocol.handler.pkgs.
	 */
	public static void init() {
		String s = System.getProperty("java.protocol.handler.pkgs");
		if (s == null)
			s = "";
		if (s.indexOf("com.dc.util") < 0)
			Handler.init();
		Properties properties = System.getProperties();

		 s = properties.getProperty("java.protocol.handler.pkgs");
		if(s==null)
			s="com.dc.xml.binding";
		else if (s.indexOf("com.dc.xml.binding") < 0) {
			s = s + "|com.dc.xml.binding";
		}
		properties.put("java.protocol.handler.pkgs", s);
	}

    public static InStreamFactory getInstance() {
        if (single == null) {
            single = new InStreamFactory();
        }
        
        return single;
    }

  
    
    public  InputStream openStream(URL url) throws IOException{
    	return  url.openStream();
    }
 
    /**
     * A malformed URL string is printed and yields null instead of an exception, so callers must
     * check for null.
     */
    public  InputStream openStream(String url) throws IOException{
    	try {
			return new URL(url).openStream();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return null;
    }
    
}
