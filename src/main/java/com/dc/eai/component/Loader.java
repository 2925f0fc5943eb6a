/*
 * Declares one operation, load, that returns an Object.
 */
package com.dc.eai.component;

public interface Loader {
	public Object load();
}
