/*
 * Holder for a team, set and read as an untyped Object.
 */
package com.renribex.framework.sm.team;

public interface TeamInterface {
	
	public void set(Object object);
	
	public Object get();

}
