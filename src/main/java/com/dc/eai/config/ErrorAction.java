package com.dc.eai.config;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Type-safe enum with four constants, looked up by their hyphenated names such as
 * reverse-from-last.
 */
public class ErrorAction extends com.dc.util.enums.Enum {
	public final static ErrorAction REVERSE_FROM_LAST=new ErrorAction("reverse-from-last");
	public final static ErrorAction REVERSE=new ErrorAction("reverse");
	public final static ErrorAction CONTINUE=new ErrorAction("continue");
	public final static ErrorAction BREAK=new ErrorAction("break");
	/**
	 * Resolves this class by name once, caches it in errorActionClass, and then delegates to the
	 * base Enum lookup.
	 */
	public static ErrorAction getEnum(String name) {
		String className="com.dc.eai.config.ErrorAction";
		Class clz;
		try{
			if(errorActionClass==null){ 
				clz=Class.forName(className);
				errorActionClass=clz;
			}else{
				clz=errorActionClass;
			}
		}catch(ClassNotFoundException runtimeException){
			// This class is already loaded when this code runs, so the conversion only keeps
			// checked exceptions out of the signature.
			throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(runtimeException);
		}
		return (ErrorAction)getEnum(clz,name);
	}
	public static Map getEnumMap() {
		String className="com.dc.eai.config.ErrorAction";
		Class clz;
		try{
			if(errorActionClass==null){ 
				clz=Class.forName(className);
				errorActionClass=clz;
			}else{
				clz=errorActionClass;
			}
		}catch(ClassNotFoundException runtimeException){
			throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(runtimeException);
		}
		return getEnumMap(clz);
	}
	public static List getEnumList() {
		String className="com.dc.eai.config.ErrorAction";
		Class clz;
		try{
			if(errorActionClass==null){ 
				clz=Class.forName(className);
				errorActionClass=clz;
			}else{
				clz=errorActionClass;
			}
		}catch(ClassNotFoundException runtimeException){
			throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(runtimeException);
		}
		return getEnumList(clz);
	}
	public static Iterator iterator() {
		String className="com.dc.eai.config.ErrorAction";
		Class clz;
		try{
			if(errorActionClass==null){ 
				clz=Class.forName(className);
				errorActionClass=clz;
			}else{
				clz=errorActionClass;
			}
		}catch(ClassNotFoundException runtimeException){
			throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(runtimeException);
		}
		return iterator(clz);
	}
	private ErrorAction(String name){
		super(name);
	}
	/**
	 * Cache shared by all four static lookups. If two threads race, both store the same Class
	 * object.
	 */
	static Class errorActionClass;
}
