/*
 * Keeps adapter configs in a map keyed by each adapter's name, so adding one under an existing
 * name replaces it; getAdapter returns null for unknown names.
 */
package com.dc.eai.config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CommConfig {
	private Map adapters=new HashMap(101);
	
	public void addAdapter(AdapterConfig adapter){
		this.adapters.put(adapter.getName(), adapter);
	}
	public AdapterConfig getAdapter(String name){
		return (AdapterConfig)this.adapters.get(name);
	}
	public void removeAdapter(String name){
		if(this.adapters.containsKey(name))
		this.adapters.remove(name);
	}
	public Iterator iterator(){
		return this.adapters.keySet().iterator();
	}
}
