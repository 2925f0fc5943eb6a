package com.dc.eai.aop.proxy;

import com.dc.eai.aop.Pointcut;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * 根据Pointcut里的MethodCheck是否真正运行的标记调用runtime的验证方法
 */
public class MethodInterceptorProxy implements MethodInterceptor {

	Pointcut p;
	MethodInterceptor mi;
	
	/**
	 * @param p the pointcut whose method matcher is checked at runtime
	 * @param mi the interceptor invoked on a runtime match
	 */
	public MethodInterceptorProxy(Pointcut p, MethodInterceptor mi) {
		this.p = p;
		this.mi = mi;
	}
	
	/* (non-Javadoc)
	 * @see org.aopalliance.intercept.MethodInterceptor#invoke(org.aopalliance.intercept.MethodInvocation)
	 */
	public Object invoke(MethodInvocation invoke) throws Throwable {
		
		// The wrapped interceptor runs only when the matcher is runtime and accepts this call's
		// method, target class and arguments; otherwise the call proceeds unadvised.
		if (p.getMethodMatcher().isRuntime()
				&& p.getMethodMatcher().matches(invoke.getMethod(),invoke.getThis().getClass(),invoke.getArguments())){
			return mi.invoke(invoke);
		}
		return invoke.proceed();

	}

}
