/*
 * Maps each field type to a store mode string; setting a type again replaces its mode, and a type
 * never set returns null.
 */
package com.dc.eai.config;

import com.dc.eai.data.FieldType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FieldStoreModeConfig {
	private Map modes=new HashMap(101);
	public void setStoreMode(FieldType type,String mode){
		modes.put(type,mode);
	}
	public String getStoreMode(FieldType type){
		return (String)modes.get(type);
	}
	public Iterator iterator(){
		return modes.keySet().iterator();
	}
}
