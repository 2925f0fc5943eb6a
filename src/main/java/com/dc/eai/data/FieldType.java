/*
 * Defines the fixed set of field data types as shared constants made through a private
 * constructor, so no other instances exist and types can be compared by identity. Static
 * predicates group the constants into integer, decimal, string and number families. FieldAttr uses
 * these to decide whether to keep a scale, and Field uses them to accept or reject setter calls.
 * Names map to constants either through the base enum helpers or through an explicit string match.
 */
package com.dc.eai.data;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 功能：数据域的类型
 */
public final class FieldType extends com.dc.util.enums.Enum{
	/**字符串类型*/
	public static FieldType FIELD_STRING = new FieldType("string");
	/**图象类型*/
	public static FieldType FIELD_IMAGE = new FieldType("image");
	/**byte型*/
	public static FieldType FIELD_BYTE = new FieldType("byte");
	/**short型*/
	public static FieldType FIELD_SHORT = new FieldType("short");
	/**计算机中int24型*/
	public static FieldType FIELD_INT24 = new FieldType("int24");
	/**int型*/
	public static FieldType FIELD_INT = new FieldType("int");
	/**long型*/
	public static FieldType FIELD_LONG = new FieldType("long");
	/**float型*/
	public static FieldType FIELD_FLOAT = new FieldType("float");
	/**double型*/
	public static FieldType FIELD_DOUBLE = new FieldType("double");

	/**是否为整数*/
	static public boolean integerType(FieldType type){
		// Identity test against the integer constants. int24 counts as an integer here, so Field's
		// integer setters accept values for it, and a null type gives false.
		return (type==FIELD_LONG)||(type==FIELD_INT24)
			 ||(type==FIELD_INT)||(type==FIELD_SHORT)
			 ||(type==FIELD_BYTE);
	}
	/**是否为小数*/
	static public boolean decimalType(FieldType type){
		// Only float and double are decimal. FieldAttr keeps a non-zero scale only for these and
		// for strings.
		return (type==FIELD_DOUBLE)||(type==FIELD_FLOAT);
	}
	/**是否为字符串*/
	static public boolean stringType(FieldType type){
		return type == FIELD_STRING;
	}
	/**是否为数字型*/
	static public boolean numberType(FieldType type){
		// Union of the integer and decimal families, so string and image types return false.
		return integerType(type)||decimalType(type);
	}
	/***************************************************
	 *                     枚举能力                    *	
	 ***************************************************/
	/**
	 * 根据枚举名称得到枚举值
	 * @param name		枚举名
	 * @return			枚举对象
	 */
	static public FieldType getEnum( String name ){
		// Delegates to the base enum lookup keyed on FieldType.class, then narrows the result to
		// FieldType.
		return (FieldType)getEnum( FieldType.class, name );
	}
	
	/**
	 * 得到枚举的MAP
	 * @return		枚举的MAP
	 */
	static public Map getEnumMap(){
		return getEnumMap( FieldType.class );
	}
	
	/**
	 * 得到枚举的LIST
	 * @return		枚举的LIST
	 */
	static public List getEnumList(){
		return getEnumList( FieldType.class );
	}
	
	/**
	 * 得到枚举迭代器
	 * @return		枚举迭代器
	 */
	static public Iterator iterator(){
		return iterator( FieldType.class );
	}
	/**********************************************************/

	/**
	 * 构造函数
	 */
	private FieldType(String type){  super(type); }
	
	static public FieldType getFieldType(String type){
		// Calls equals on the argument, so a null name throws NullPointerException instead of
		// returning null. Names must match the constants' labels exactly, for example "int24"
		// gives FIELD_INT24.
		if(type.equals("string"))
			return FIELD_STRING;
		else if(type.equals("image"))
			return FIELD_IMAGE;
		else if(type.equals("byte"))
			return FIELD_BYTE;
		else if(type.equals("short"))
			return FIELD_SHORT;
		else if(type.equals("int24"))
			return FIELD_INT24;
		else if(type.equals("int"))
			return FIELD_INT;
		else if(type.equals("long"))
			return FIELD_LONG;
		else if(type.equals("float"))
			return FIELD_FLOAT;
		else if(type.equals("double"))
			return FIELD_DOUBLE;
		// Any unknown or differently cased name, such as "Int", ends here with null, so callers
		// must check the result.
		return null;
	}
}
