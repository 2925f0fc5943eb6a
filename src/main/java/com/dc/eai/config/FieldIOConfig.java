/*
 * Describes a field for input and output: name, field type, length, scale, default value text,
 * store mode string, required flag and an option expression. The option starts as BExp.TRUE, and
 * setOption replaces it with the Expr.compile result of the given string.
 */
package com.dc.eai.config;

import com.dc.eai.data.FieldType;
import com.dc.expr.BExp;
import com.dc.expr.Exp;
import com.dc.expr.Expr;

public class FieldIOConfig extends AtomDataIOConfig {
	private String name;
	private Exp option=BExp.TRUE;
	/**
	 * Defaults to true, so a field counts as required unless this is set otherwise.
	 */
	private boolean required=true;
	private FieldType type;
	private int scale;
	private int length;
	private String defaultValue;
	/**
	 * Null unless set; kept as a plain string, like the per-type modes in FieldStoreModeConfig.
	 */
	private String storeMode;
	public String getName(){
		return name;
	}
	public void setName(String name){
		this.name=name;
	}
	public boolean isField(){
		return true;
	}
	public Exp getOption(){
		return option;
	}
	public boolean isRequired(){
		return required;
	}
	public int getScale(){
		return scale;
	}
	public String getStoreMode(){
		return storeMode;
	}
	public FieldType getType(){
		return type;
	}
	public void setOption(String expr){
		this.option=Expr.compile(expr);
	}
	public void setRequired(boolean required){
		this.required=required;
	}
	public void setScale(int scale){
		this.scale=scale;
	}
	public void setStoreMode(String mode){
		this.storeMode=mode;
	}
	public void setType(FieldType type){
		this.type=type;
	}
	public String getDefaultValue() {
		return defaultValue;
	}
	public int getLength() {
		return length;
	}
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
	public void setLength(int length) {
		this.length = length;
	}
	
}
