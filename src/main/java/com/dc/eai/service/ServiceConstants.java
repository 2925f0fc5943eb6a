package com.dc.eai.service;

/**
 * 
 * 服务常量定义
 */
public class ServiceConstants {
	
	/**
	 * 输入数据项名称
	 */
	public static String IN_DATA="in";
	
	/**
	 * 输出数据项名称
	 */
	public static String OUT_DATA="out";
	
	/**
	 * 默认数据项名称
	 */	
	public static String DEFAULT_DATA="default";
	
	/**
	 * 临时数据项名称
	 */	
	public static String TEMP_DATA="temp";
	
	/**
	 * 临时数据项参数前缀
	 */	
	public static String TEMP_PREFIX="##";	
	
	/**
	 * 输入预定义数据项后缀
	 */	
	public static String IN_DATA_SUFFIX=".in";
	
	/**
	 * 输出预定义数据项后缀
	 */	
	public static String OUT_DATA_SUFFIX=".out";	
	
	/**
	 * 属性前缀
	 */	
	public static String ATTRIBUTE_PREFIX="@";
	
}
