/*
 * Holder for an action value, set and read as an untyped Object.
 */
package com.renribex.framework.sm.purview;

public interface ActionvalueInterface {
	
	public void set(Object object);
	
	public Object get();

}
