/*
 * Process-wide dictionary held in one eagerly built static instance reached through instance();
 * items are kept by name, a later addItem under the same name replaces the earlier one, and
 * getItem returns null for unknown names.
 */
package com.dc.eai.config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DataDictionary {
	private static DataDictionary dict=new DataDictionary();
	private Map dicts=new HashMap(1001);
	public static DataDictionary instance(){
		return DataDictionary.dict;
	}
	private DataDictionary(){
	}
	public void addItem(String name,DictionaryItem attr){
		this.dicts.put(name, attr);
	}
	public DictionaryItem getItem(String name){
		if(this.dicts.containsKey(name))
			return (DictionaryItem)this.dicts.get(name);
		return null;
	}
	
	public void removeItem(String name){
		if(this.dicts.containsKey(name))
			this.dicts.remove(name);
	}
	public Iterator iterator(){
		return this.dicts.keySet().iterator();
	}
}
