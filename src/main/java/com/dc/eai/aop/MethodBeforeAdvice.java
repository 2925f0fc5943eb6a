/*
 * Advice hook that receives the method, its arguments and its target before that method runs.
 */
package com.dc.eai.aop;

import java.lang.reflect.Method;

import org.aopalliance.aop.Advice;

/**
 * <p>Description: 本类的功能:执行前</p>
 */
public interface MethodBeforeAdvice extends Advice{

	 void before(Method method, Object[] args, Object target) throws Throwable;
}
