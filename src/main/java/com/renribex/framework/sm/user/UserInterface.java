/*
 * Holder for a user, set and read as an untyped Object.
 */
package com.renribex.framework.sm.user;

public interface UserInterface {
	
	public void set(Object object);
	
	public Object get();

}
