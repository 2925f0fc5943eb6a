package com.dc.eai.aop.adapter;

import com.dc.eai.aop.Advisor;

import org.aopalliance.aop.Advice;
import org.aopalliance.intercept.Interceptor;

/**
 * Interface allowing extension of the framework for new Advice types.
 * Enables support for arbitrary advice types in addition to interceptors,
 * throws advice and before advice.
 */
public interface AdvisorAdapter {
	
	/**
	 * Does this adapter understand this advice object? Is it valid to
	 * invoke the <code>getInterceptor</code> method with an
	 * Advisor that contains this advice as an argument?
	 * @param advice an Advice such as a BeforeAdvice
	 * @return whether this adapter understands the advice object
	 * @see #getInterceptor(com.dc.eai.aop.Advisor)
	 * @see org.aopalliance.intercept.Interceptor
	 */
	boolean supportsAdvice(Advice advice);
	
	/**
	 * Return an AOP Alliance MethodInterceptor exposing the behavior of
	 * the given advice to an interception-based AOP framework.
	 * Don't worry about any Pointcut contained in the Advisor;
	 * the caller will already have checked it if necessary, if
	 * it is a PointcutAdvisor.
	 * @param advisor the Advisor to find an interceptor for
	 * @return a MethodInterceptor exposing this Advisor's behavior
	 * @throws UnknownAdviceTypeException if the Advisor type is
	 * not understood by this adapter
	 */
	Interceptor getInterceptor(Advisor advisor);

}
