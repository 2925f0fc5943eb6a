/*
 * Base for data element configs: each subclass supplies the name and overrides the isField,
 * isArray or isStruct check that fits it, while string attributes live in an AttributeExtension
 * that each instance owns.
 */
package com.dc.eai.config;

import com.dc.util.AttributeExtension;

import java.util.Iterator;

public abstract class AtomDataConfig {
	private AttributeExtension extension=new AttributeExtension();
	public abstract String getName();
	public boolean isField(){
		return false;
	}
	public boolean isArray(){
		return false;
	}
	public boolean isStruct(){
		return false;
	}
	public void setAttribute(String name,String value){
		extension.setAttribute(name, value);
	}
	public String getAttribute(String name){
		return extension.getAttribute(name);
	}
	public void removeAttribute(String name){
		extension.removeAttribute(name);
	}
	public Iterator attrIterator(){
		return extension.iterator();
	}
}
