/*
 * Contract for a named component registry: components are added with their interfaces and
 * description, proxies are created and traced back to their metadata, and names can be listed
 * whole or filtered by class.
 */
package com.dc.eai.component;

public interface ComponentManager {
	public void addComponent(String name,Class[] interfaces,String desc,Object component);
	public Object getCacheMetaData();
	public Object getCacheComponent();
	public Object getCacheProxy();
	public Object createComponent(String service,Class[] clz,Object instance);
	public ComponentMetaData getComponentMetaData(Object proxy);
	public Object getComponent(String name);
	public boolean containsComponent(String name);
	public Object removeComponent(String name);
	public String[] getAllNames();
	public String[] getAllNames(Class clz);
}
