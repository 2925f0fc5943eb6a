/*
 * Enumeration of the four actions ErrorAction defines: reverse-from-last, reverse, continue and
 * break. The private constructor limits instances to these constants, and the static methods pass
 * ErrorAction.class to the base Enum helpers to look up by name or list every constant.
 */
package com.dc.eai.config;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ErrorAction extends com.dc.util.enums.Enum {
	public final static ErrorAction REVERSE_FROM_LAST=new ErrorAction("reverse-from-last");
	public final static ErrorAction REVERSE=new ErrorAction("reverse");
	public final static ErrorAction CONTINUE=new ErrorAction("continue");
	public final static ErrorAction BREAK=new ErrorAction("break");
	/**
	 * Delegates to the base Enum lookup for this class.
	 */
	public static ErrorAction getEnum(String name) {
		return (ErrorAction)getEnum(ErrorAction.class,name);
	}
	public static Map getEnumMap() {
		return getEnumMap(ErrorAction.class);
	}
	public static List getEnumList() {
		return getEnumList(ErrorAction.class);
	}
	public static Iterator iterator() {
		return iterator(ErrorAction.class);
	}
	private ErrorAction(String name){
		super(name);
	}
}
