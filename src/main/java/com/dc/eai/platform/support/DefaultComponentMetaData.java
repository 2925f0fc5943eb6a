/*
 * Holds a component's name, description and interface classes exactly as given to the constructor
 * and returns them unchanged; the interfaces array is stored and returned by reference.
 */
package com.dc.eai.platform.support;

import com.dc.eai.component.ComponentMetaData;

public class DefaultComponentMetaData implements ComponentMetaData{

	private String name;
	private String desc;

	private Class[] interfaces;

	public DefaultComponentMetaData(String name, String desc, Class[] interfaces) {
		this.name = name;
		this.desc = desc;

		this.interfaces = interfaces;
	}

	public String getName() {
		return name;
	}

	public Class[] getInterfaces() {
		return interfaces;
	}

	public String getDesc() {
		return desc;
	}

}
