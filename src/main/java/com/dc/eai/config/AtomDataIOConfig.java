/*
 * Base for input/output data element configs, mirroring AtomDataConfig: subclasses give the name
 * and override the kind check that fits them, and attributes go to a per-instance
 * AttributeExtension.
 */
package com.dc.eai.config;

import com.dc.util.AttributeExtension;

import java.util.Iterator;

public abstract class AtomDataIOConfig {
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
