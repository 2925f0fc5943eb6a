/*
 * Describes an array element for input and output: the repeated item config, a condition
 * expression that starts as BExp.TRUE, a size expression, an atom data type and a vertical flag.
 * The condition and size setters take expression strings and compile them once through
 * Expr.compile, so readers get ready Exp objects. One field holds the item whatever its kind, and
 * each typed getter casts it.
 */
package com.dc.eai.config;

import com.dc.eai.data.AtomDataType;
import com.dc.expr.BExp;
import com.dc.expr.Exp;
import com.dc.expr.Expr;

public class ArrayIOConfig extends AtomDataIOConfig {
	private AtomDataIOConfig config;
	private Exp conditionExp=BExp.TRUE;
	/**
	 * Stays null until setSize is called; unlike the condition it has no default.
	 */
	private Exp sizeExp;
	private AtomDataType type;
	private boolean vertical=false;
	public String getName(){
		return config.getName();
	}
	public boolean isArray(){
		return true;
	}
	public Exp getCondition(){
		return this.conditionExp;
	}
	public Exp size(){
		return sizeExp;
	}
	public AtomDataType getType(){
		return type;
	}
	public boolean isVertical(){
		return vertical;
	}
	public void setCondition(String expr){
		this.conditionExp=Expr.compile(expr);
	}
	public void setSize(String expr){
		this.sizeExp=Expr.compile(expr);
	}
	public void setType(AtomDataType type){
		this.type=type;
	}
	public void setVertical(boolean vertical){
		this.vertical=vertical;
	}
	public StructIOConfig getStructItem(){
		// Throws ClassCastException if the stored item is not a StructIOConfig.
		return (StructIOConfig)config;
	}
	public void setItem(StructIOConfig config){
		this.config=config;
	}
	public ArrayIOConfig getArrayItem(){
		return (ArrayIOConfig)config;
	}
	public void setItem(ArrayIOConfig config){
		this.config=config;
	}
	public FieldIOConfig getFieldItem(){
		return (FieldIOConfig)config;
	}
	public void setItem(FieldIOConfig config){
		this.config=config;
	}
	public AtomDataIOConfig getConfig(){
		return this.config;
	}
}
