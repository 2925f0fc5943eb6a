/*
 * Static registry of URIMap entries. findConfig checks them in insertion order, and the first
 * match builds the rule and data URLs.
 */
package com.dc.xml.binding;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class URILocator {
	private static  URILocator locator= new URILocator();
	List maps;
	static {
		locator.maps= new ArrayList();
	}
	public static URL[] findConfig(URI uri){
		URL us[]= null;
		for (int i = 0; i < locator.maps.size(); i++) {
			URIMap u = (URIMap)locator.maps.get(i);
			if(u.match(uri)){
				 try {
					// The result stays null when no map matches or when either expanded path is
					// not a valid URL.
					us= new URL[]{new URL(u.getRulePath(uri)),new URL(u.getDataPath(uri)) };
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				break;
			}
		}
		return us;
	}
	
	public static void add(URIMap map){
		locator.maps.add(map);
	}
	
	public static void clear(){
		locator.maps.clear();
	}
}
