/*
 * Matches a URI and expands it into data and rule paths.
 */
package com.dc.xml.binding;

import java.net.URI;

public interface URIMap {
	boolean match(URI uriPattern);
	String getDataPath(URI uri);
	String getRulePath(URI uri);

}
