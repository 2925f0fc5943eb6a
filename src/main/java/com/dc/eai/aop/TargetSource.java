/*
 * Supplies the object to proxy and its class, plus a way to release it after use.
 */
package com.dc.eai.aop;

/**
 * <p>Description: 本类的功能:针对真正的实现类进行代理</p>
 */
public interface TargetSource {

	Class getTargetClass() ;

    boolean isStatic() ;

    Object getTarget() throws Exception ;

    void releaseTarget(Object target) throws Exception ;
	
}
