/*
 * Declares a start and a stop operation for components.
 */
package com.dc.eai.component;

public interface LifeCycle {
	public void start();
	public void stop();
}
