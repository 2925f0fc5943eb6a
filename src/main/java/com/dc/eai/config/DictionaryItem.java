/*
 * Describes one data dictionary entry: a name, a second name field cname, a description, a field
 * type, an implementation class name, and a length and scale. Length and scale are ints that stay
 * zero until set, and every other field stays null.
 */
package com.dc.eai.config;

import com.dc.eai.data.FieldType;

public class DictionaryItem {
	private String name;
	private String cname;
	private String desc;
	private int length;
	private int scale;
	private FieldType type;
	private String implClass;
	public String getCname() {
		return cname;
	}
	public String getDesc() {
		return desc;
	}
	public String getImplClass() {
		return implClass;
	}
	public int getLength() {
		return length;
	}
	public String getName() {
		return name;
	}
	public int getScale() {
		return scale;
	}
	public FieldType getType() {
		return type;
	}
	public void setCname(String cname) {
		this.cname = cname;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setImplClass(String implClass) {
		this.implClass = implClass;
	}
	public void setLength(int length) {
		this.length = length;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setScale(int scale) {
		this.scale = scale;
	}
	public void setType(FieldType type) {
		this.type = type;
	}
	
}
