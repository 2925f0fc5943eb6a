/*
 * Advice hook that receives the method, its arguments, its target and the thrown Throwable when a
 * call fails.
 */
package com.dc.eai.aop;

import java.lang.reflect.Method;

import org.aopalliance.aop.Advice;

/**
 * <p>Description: 本类的功能:针对异常的处理</p>
 */
public interface ThrowsAdvice  extends Advice{

    void afterThrowing(Method method, Object[] args, Object target, Throwable subclass) ;

}
