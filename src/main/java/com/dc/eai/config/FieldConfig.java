/*
 * Describes a single field with a name and a field type; isField returns true, and required stays
 * true until setRequired(false) is called.
 */
package com.dc.eai.config;

import com.dc.eai.data.FieldType;

public class FieldConfig extends AtomDataConfig {
	private String name;
	private boolean required=true;
	private FieldType type;
	public String getName(){
		return name;
	}
	public void setName(String name){
		this.name=name;
	}
	public boolean isField(){
		return true;
	}
	public boolean isRequired(){
		return required;
	}
	public FieldType getType(){
		return type;
	}
	public void setRequired(boolean required){
		this.required=required;
	}
	public void setType(FieldType type){
		this.type=type;
	}
}
