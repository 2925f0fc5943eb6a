/*
 * Contract for producing a component and reporting whether it needs reloading.
 */
package com.dc.eai.load;

public interface ComponentLoader {

	Object loadComponent();

	boolean needReload();
}
