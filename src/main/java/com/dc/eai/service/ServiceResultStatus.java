/*
 * Defines six fixed result statuses, each pairing a display name with an int code from 0 to 5.
 * AtomService and base services attach these statuses to a ServiceResult. All lookup, map, list
 * and iterator methods delegate to ValuedEnum with this class as the key, so they work only over
 * the constants declared here.
 */
package com.dc.eai.service;

import com.dc.util.enums.ValuedEnum;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 服务方法调用结果类型定义
 */

public class ServiceResultStatus extends ValuedEnum {
	
	/**
	 * 服务调用成功
	 */
	public static final int SUCCESS_VALUE=0;
	
	/**
	 * 服务调用系统错误
	 */	
	public static final int ERROR_VALUE=1;
	
	/**
	 * 服务預处理失败，服务请求数据拼装失败或者请求请求接口组件
    * 获取失败
	 */
	public static final int FAIL_BEFORE_VALUE=2;

	/**
	 * 服务调用后处理失败，服务响应数据解析失败
	 */
	public static final int FAIL_AFTER_VALUE=3;

	/**
	 * 未知异常
	 */
	public static final int UNKNOWN_VALUE=4;
	
	/**
	 * 时序错误
	 */
	public static final int SEQUENTIAL_ERROR_VALUE=5;
	
    /**
     * 定义静态服务调用结果对象，表示服务调用成功的状态
     */ 
	public static final ServiceResultStatus SUCCESS = 
		new ServiceResultStatus("成功",SUCCESS_VALUE);	
	
	/**
	 * 定义静态服务调用结果对象，表示服务调用系统错误的
	 * 状态
	 */
	public static final ServiceResultStatus ERROR = 
		new ServiceResultStatus("错误",ERROR_VALUE);
	
	/**
	 * 定义静态服务调用结果对象，表示服务预处理失败，具体
	 * 表现为服务请求数据拼装失败或者请求请求接口组件获取
	 * 失败的状态
	 */
	public static final ServiceResultStatus FAIL_BEFORE_REQUEST = 
		new ServiceResultStatus("请求发送前失败",FAIL_BEFORE_VALUE);
	
	/**
	 * 定义静态服务调用结果对象，表示服务调用后处理失败，具
	 * 体表现为服务响应数据组件解析失败的状态
	 */
	public static final ServiceResultStatus FAIL_AFTER_REQUEST = 
		new ServiceResultStatus("请求发送后失败",FAIL_AFTER_VALUE);
	
	/**
	 * 定义静态服务调用结果对象，表示请求发送并接收响应之后的状态未知的
	 * 情况
	 */
	public static final ServiceResultStatus UNKNOWN = 
		new ServiceResultStatus("未知状态",UNKNOWN_VALUE);
	
    /**
     * 定义静态服务调用结果对象，表示请求发送不符合具体当前的业务逻辑
     */ 
	public static final ServiceResultStatus SEQUENTIAL_ERROR = 
		new ServiceResultStatus("时序错误",SEQUENTIAL_ERROR_VALUE);

	/**
	 * 根据服务数据类型名称返回类型对象实例
	 *
	 * @param type 服务数据类型名称
	 * @return 服务数据类型对象实例
	 */
	public static ServiceResultStatus getEnum(String type){
		// The name to match is the first argument given to the constructor, which is the Chinese
		// display text such as the one for SUCCESS, not the field name "SUCCESS".
		return (ServiceResultStatus)getEnum(ServiceResultStatus.class,type);
	}
	
	/**
	 * 根据服务数据类型值返回类型对象实例
	 *
	 * @param value 服务数据类型值
	 * @return 服务数据类型对象实例
	 */
	
	public static ServiceResultStatus getEnum(int value){
		// Values follow the *_VALUE constants; for example 3 is the code passed when
		// FAIL_AFTER_REQUEST is built.
		return (ServiceResultStatus)getEnum(ServiceResultStatus.class,value);
	}
	
	/**
	 * 返回服务数据类型到名称的映射表
	 *
	 * @return 映射表
	 */
	public static Map getEnumMap(){
		// The map covers exactly the instances this class constructs.
		return getEnumMap(ServiceResultStatus.class);
	}
	/**
	 * 返回服务数据类型对象实例列表
	 *
	 * @return 服务数据类型对象实例列表
	 */
	public static List getEnumList(){
		return getEnumList(ServiceResultStatus.class);
	}
	
	/**
	 * 返回服务数据类型对象实例的Iterator
	 *
	 * @return 服务数据类型对象实例的Iterator
	 */
	public static Iterator iterator(){
		return iterator(ServiceResultStatus.class);
	}

	/**
	 * 服务数据类型对象构造函数
	 *
	 * @param type 数据类型名称
	 * @param value 数据类型值
	 */
	
	private ServiceResultStatus(String type,int value) {
		// The constructor is private, so the six static constants are the only instances this
		// class can create. Each has a distinct code, so a given value can match at most one of
		// them.
		super(type,value);
	}	
	

}
