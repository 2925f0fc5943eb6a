/*
 * Describes an array element: the config of the item it repeats, an atom data type and an int
 * size. One field holds the item whatever its kind, so getName delegates to it and each typed
 * getter casts it.
 */
package com.dc.eai.config;

import com.dc.eai.data.AtomDataType;

public class ArrayConfig extends AtomDataConfig {
	private AtomDataConfig config;
	private AtomDataType type;
	private int size;
	public String getName(){
		// Throws NullPointerException until an item has been set.
		return config.getName();
	}
	public boolean isArray(){
		return true;
	}
	public int size(){
		return size;
	}
	public AtomDataType getType(){
		return type;
	}
	public void setSize(int size){
		this.size=size;
	}
	public void setType(AtomDataType type){
		this.type=type;
	}
	
	public StructConfig getStructItem(){
		// Throws ClassCastException if the stored item is an array or field config instead.
		return (StructConfig)config;
	}
	public void setItem(StructConfig config){
		this.config=config;
	}
	public ArrayConfig getArrayItem(){
		return (ArrayConfig)config;
	}
	public void setItem(ArrayConfig config){
		this.config=config;
	}
	public FieldConfig getFieldItem(){
		return (FieldConfig)config;
	}
	public void setItem(FieldConfig config){
		this.config=config;
	}
}
