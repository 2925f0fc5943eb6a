/*
 * Contract for components that fill information holders through one load call.
 */
package com.dc.eai.manage.load;

public interface InfoLoader {
	public void load();
}
