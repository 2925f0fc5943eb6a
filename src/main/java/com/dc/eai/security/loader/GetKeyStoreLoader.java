/*
 * Loader that returns a new GetKeyStore on each load call, without reading any configuration.
 */
package com.dc.eai.security.loader;

import com.dc.eai.component.Loader;
import com.dc.eai.security.GetKeyStore;

public class GetKeyStoreLoader implements Loader{

	public GetKeyStoreLoader() {
		super();
	}

	public Object load() {
		GetKeyStore getKeyStore = new GetKeyStore();
		return getKeyStore;
	}
	

}
