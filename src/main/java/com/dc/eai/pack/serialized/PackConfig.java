/*
 * Maps field names to a mode string; isEncrypt is true for any registered name, whatever mode
 * (even null) was stored.
 */
package com.dc.eai.pack.serialized;

import java.util.HashMap;

public class PackConfig {
	
	HashMap map = new HashMap();
	
	public void addField(String name, String mode){
		map.put(name, mode);
	}
	
	public boolean isEncrypt(String name){
		return map.keySet().contains(name);
	}
	
	public String getMode(String name){
		return (String) map.get(name);
	}
}
