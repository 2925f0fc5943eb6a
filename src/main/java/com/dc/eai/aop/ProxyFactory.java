/*
 * Builds an AopProxy around the object supplied by a TargetSource.
 */
package com.dc.eai.aop;

/**
 * <p>Description: 本类的功能:创建代理</p>
 */
public interface ProxyFactory {

	AopProxy createProxy(TargetSource targetSource);
}
