/*
 * Describes a registered component by name, interfaces and description.
 */
package com.dc.eai.component;

public interface ComponentMetaData {
	public String getName();
	public Class[] getInterfaces();
	public String getDesc();
}
