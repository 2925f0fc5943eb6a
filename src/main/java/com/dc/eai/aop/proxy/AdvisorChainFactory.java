package com.dc.eai.aop.proxy;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Builds the interceptors applied to one method call on a proxy of the given configuration.
 */
public interface AdvisorChainFactory {

	/**
	 * Returns org.aopalliance.intercept.MethodInterceptor instances
	 * for the given advisor chain.
	 * 
	 * @param aConfig
	 * @param proxy
	 * @param method
	 * @param targetClass
	 * @return List of org.aopalliance.intercept.MethodInterceptor objects 
	 */
	List getInterceptors(ProxyConfig aConfig,Object proxy,Method method,Class targetClass);
}
