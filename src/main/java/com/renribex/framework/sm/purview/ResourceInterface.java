/*
 * Holder for a resource, set and read as an untyped Object.
 */
package com.renribex.framework.sm.purview;

public interface ResourceInterface {
	
	public void set(Object object);
	
	public Object get();
	

}
