/*
 * A URL handler whose connections are ZipURLConnection objects. init appends com.dc.util to
 * java.protocol.handler.pkgs, so the JDK resolves the protocol zip to this class as
 * com.dc.util.zip.Handler.
 */
package com.dc.util.zip;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Properties;

public class Handler extends URLStreamHandler {
	public URLConnection openConnection(URL url) {   
	  return new ZipURLConnection(url);
	}

	static public void init() {
		Properties properties = System.getProperties();
		String s = properties.getProperty("java.protocol.handler.pkgs");
		if (s == null) {
			s = "com.dc.util";
		} else {
			// Existing entries stay first, separated by "|". Calling init twice appends the
			// package a second time.
			s = s + "|" + "com.dc.util";
		}
		properties.put("java.protocol.handler.pkgs", s);
	}

}
