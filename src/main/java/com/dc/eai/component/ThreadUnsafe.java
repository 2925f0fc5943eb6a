/*
 * Declares one operation, copy, that returns an Object.
 */
package com.dc.eai.component;

public interface ThreadUnsafe {
	public Object copy();
}
