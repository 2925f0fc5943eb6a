/*
 * Holder for an action, set and read as an untyped Object.
 */
package com.renribex.framework.sm.purview;

public interface ActionInterface {
	
	public void set(Object object);
	
	public Object get();

}
