/*
 * Advice hook that receives a method's return value, its arguments and its target after the call
 * returns.
 */
package com.dc.eai.aop;

import java.lang.reflect.Method;

import org.aopalliance.aop.Advice;

/**
 * <p>Description: 本类的功能:针对返回数据进行修改</p>
 */
public interface AfterReturningAdvice extends Advice{

	 void afterReturning(Object returnValue, Method method, Object[] args,
	            Object target) throws Throwable;
}
