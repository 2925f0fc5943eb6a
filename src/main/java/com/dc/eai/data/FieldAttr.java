package com.dc.eai.data;

import java.io.Serializable;

/**
 * 功能：数据域属性
 */
public final class FieldAttr implements Serializable{
	private static final long serialVersionUID = 1L;
	private FieldType 		type;	/*数据域的类型*/
	private int 			length;	/*数据域的长度*/
	private int				scale;	/*数据域的小数位数*/
	private boolean			pin;	
	
	/**
	 * 构造函数
	 * @param ftype 数据域的类型
	 * @param len	数据域的长度
	 */
	public FieldAttr( FieldType ftype, int len ){
		// Scale defaults to 0 and pin to false.
		this( ftype, len, 0 );			
	}
	
	/**
	 * 构造函数
	 * @param ftype 数据域的类型
	 * @param len	数据域的长度
	 */
	public FieldAttr( FieldType ftype, int len, boolean pin ){
		this( ftype, len, 0, pin );			
	}
	
	/**
	 * 构造函数
	 * @param ftype 	数据域的类型
	 * @param len		数据域的长度
	 * @param scale 	数据域的小数位数
	 */
	public FieldAttr( FieldType ftype, int len, int scale ){
		this( ftype, len, scale, false );
	}
	
	/**
	 * 构造函数
	 * @param ftype 	数据域的类型
	 * @param len		数据域的长度
	 * @param scale 	数据域的小数位数
	 */
	public FieldAttr( FieldType ftype, int len, int scale,boolean pin ){
		type 	= ftype;
		length 	= len;
		this.scale	= scale;
		// Scale is kept only for decimal and string types. FieldAttr(FIELD_INT, 10, 2) ends with
		// scale 0 and so equals FieldAttr(FIELD_INT, 10).
		if( !FieldType.decimalType(ftype) && !FieldType.stringType(ftype) ) this.scale = 0;
		
		this.pin	= pin;
	}
	
	/**
	 * 得到域的类型
	 * @return		数据域的类型
	 */
	public FieldType getType(){ return type;	}

	/**
	 * 得到域的长度
	 * @return		数据域的长度
	 */
	public int getLength(){ return length; }

	/**
	 * 得到域的小数位数(仅对小数类型有意义)
	 * @return		小数位数
	 */
	public int getScale(){ return scale; }

	/**
	 * 得到域的pin标志
	 * @return		pin标志
	 */
	public boolean getPin(){ return pin; }
	
	/**
	 * 判断两个数据域属性是否相等
	 * @param obj 待比较的属性对象
	 * @return 是否相等
	 */
	public boolean equals( Object obj ){
		if( (obj == null) || !(obj instanceof FieldAttr)) return false;
		FieldAttr attr = (FieldAttr)obj;
		// Types are compared by identity, which holds because each FieldType is one of the shared
		// static instances.
		if( type != attr.type ) return false;
		if( length != attr.length ) return false;
		if( scale != attr.scale ) return false;
		if( pin != attr.pin ) return false;
		return true;
	}
}
