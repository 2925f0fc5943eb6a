/*
 * Holder for a role, set and read as an untyped Object.
 */
package com.renribex.framework.sm.role;

public interface RoleInterface {
	public void set(Object object);
	
	public Object get();
}
