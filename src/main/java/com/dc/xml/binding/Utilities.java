/*
 * Process-wide cache of configuration objects keyed by name, plus helpers for bean population and
 * path expansion. On a miss, get resolves the name through URILocator to rule and data URLs, loads
 * it with ExtDigesterHelper.load and caches non-null results. set stores objects directly.
 */
package com.dc.xml.binding;

import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.beanutils.BeanUtils;

public class Utilities {
   private static Utilities u= new Utilities();
   HashMap name2obj ;
   
   static{
	   u.name2obj= new HashMap();
   }
   public static void set(String name ,Object prop){
	   u.name2obj.put(name, prop);
   }
   public static Object get(String name) throws Exception{
	   return  get(name,Thread.currentThread().getContextClassLoader());
   }
   
   public static Object get(String name, ClassLoader cl) throws Exception{
	   Object o=u.name2obj.get(name);
	   try {
		// A name that is not a valid URI only prints a stack trace; the method then returns the
		// cached value, possibly null.
		URI uri = new URI(name);
		if(o ==null ){
			 URL[] conf = URILocator.findConfig(uri);
			 // A null result or a null URL means the URI has no usable mapping.
			 if(conf==null||conf.length<2||conf[0]==null||conf[1]==null){
				ConfigException ce= new ConfigException("UriCannotLocateToUrl");
				ce.addScene("URI", name);
				ce.addScene("[rule,data]", conf);
				throw ce;
			 }
				 o= ExtDigesterHelper.load(conf[0],cl,conf[1]);
			 if(o!=null)
				 u.name2obj.put(name, o);
		}
	} catch (URISyntaxException e) {
		e.printStackTrace();
	}
	   if(o ==null )
		   o= u.name2obj.get(name);
	   return o;
   }
   
   public static void  populate(Object o, Map properties){
	   try {
		BeanUtils.populate(o, properties);
	} catch (IllegalAccessException e) {
		e.printStackTrace();
	} catch (InvocationTargetException e) {
		e.printStackTrace();
	}
	   
   }
   
   public static String fillPath(String path, Properties properties){
		// Only names made of letters and underscores match, e.g. ${ROOT}. Example: "x/${ROOT}/a"
		// with ROOT="/opt/" gives "x//opt//a", then "x/opt/a".
		String patternStr = "(\\$\\{[a-zA-Z_]+\\})";
		Pattern pattern = Pattern.compile(patternStr);
		Matcher matcher = pattern.matcher(path.toString());

		StringBuffer buf = new StringBuffer();
		boolean found = false;
		while ((found = matcher.find())) {
			// get the matching group
			String replaceStr = matcher.group();

			// get the token name
			String token = replaceStr.substring(replaceStr
					.indexOf('{') + 1, replaceStr.lastIndexOf('}'));

			// get captured text
			replaceStr = properties.getProperty(token);
			// A missing property aborts instead of leaving the placeholder.
			if(replaceStr==null)
				throw new IllegalStateException("Path identified by token["+token+"] not found");
			// append replacement for matched part, taken literally
			matcher.appendReplacement(buf, Matcher.quoteReplacement(replaceStr));
		}
		// append the rest of the path
		matcher.appendTail(buf);
		return buf.toString().replaceAll("//", "/");
   }
   
   public static String patchPath(String urlCtx, String relativePath) throws MalformedURLException{
	   
	   return (new URL( new URL(urlCtx), relativePath)).toString();
   }
   public static void clear(){
	   u.name2obj.clear();
   }
   
   public static void clear(Object key){
	   u.name2obj.remove(key);
   }
}
