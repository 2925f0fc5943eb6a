/*
 * Holds an adapter's name, implementation class name, description and string attributes;
 * setAttribute replaces any earlier value under the same name, and getAttribute returns null for
 * an absent name.
 */
package com.dc.eai.config;

import java.util.HashMap;
import java.util.Map;

public class AdapterConfig {
	private String name;
	private String implClassName;
	private String desc;
	/**
	 * Keyed by attribute name; values go in as strings and are cast back to String on read.
	 */
	private Map attrs=new HashMap(101);
	
	public String getDesc() {
		return desc;
	}
	public String getImplClassName() {
		return implClassName;
	}
	public String getName() {
		return name;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setImplClassName(String implClassName) {
		this.implClassName = implClassName;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setAttribute(String name, String value) {
		this.attrs.put(name,value);
	}
	public boolean containsAttribute(String name){
		if(this.attrs.containsKey(name))
			return true;
		return false;
	}
	public String getAttribute(String name) {
		if(containsAttribute(name))
			return (String)this.attrs.get(name);
		return null;
	}
	public void removeAttribute(String name){
		attrs.remove(name);
	}
}
