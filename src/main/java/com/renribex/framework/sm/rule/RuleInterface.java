/*
 * Holder for a rule, set and read as an untyped Object.
 */
package com.renribex.framework.sm.rule;

public interface RuleInterface {
	
	public void set(Object object);
	
	public Object get();

}
