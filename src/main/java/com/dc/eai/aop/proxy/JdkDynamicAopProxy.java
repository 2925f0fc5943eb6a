/*
 * Serves interface calls on a JDK proxy by building an interceptor chain for each call and running
 * it against a target borrowed from the configuration's TargetSource. getProxy uses the thread's
 * context class loader unless a loader is given. The proxy implements the configuration's proxied
 * interfaces.
 */
package com.dc.eai.aop.proxy;

import com.dc.eai.aop.AopProxy;
import com.dc.eai.aop.TargetSource;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * 基于java.lang.reflect.Proxy的代理,每次调用时取得拦截器链并在目标对象上执行
 */
public class JdkDynamicAopProxy implements AopProxy, InvocationHandler {

	ProxyConfig config;

	public JdkDynamicAopProxy(ProxyConfig config) {
		this.config = config;
	}

	public Object getProxy() {
		return getProxy(Thread.currentThread().getContextClassLoader());
	}

	public Object getProxy(ClassLoader classLoader) {
		return Proxy.newProxyInstance(classLoader, config.getProxiedInterfaces(), this);
	}

	/**
	 * equals and hashCode answer by proxy identity without reaching the chain or the target.
	 * Every other call gets its chain and a target from the TargetSource, which is released
	 * afterwards.
	 */
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		// Equality is the proxy's own identity, so two proxies over the same target are unequal,
		// and a null argument gives false.
		if (method.getName().equals("equals") && method.getParameterTypes().length == 1
				&& method.getParameterTypes()[0] == Object.class) {
			return Boolean.valueOf(proxy == args[0]);
		}
		if (method.getName().equals("hashCode") && method.getParameterTypes().length == 0) {
			return Integer.valueOf(System.identityHashCode(proxy));
		}
		TargetSource ts = config.getTargetSource();
		// The chain is built anew on every call, from the configuration, the proxy itself and the
		// target class as the TargetSource reports it.
		List chain = config.advisorChainFactory.getInterceptors(config, proxy, method, ts.getTargetClass());
		// The target is fetched only after the chain is built, so a failure while building the
		// chain leaves no target to release.
		Object target = ts.getTarget();
		try {
			return new ChainInvocation(target, method, args, chain).proceed();
		} finally {
			// Runs whether the chain returns or throws, so every target taken is given back.
			ts.releaseTarget(target);
		}
	}

	/**
	 * Runs the interceptors in order, then the method on the target.
	 */
	static class ChainInvocation implements MethodInvocation {
		Object target;
		Method method;
		Object[] args;
		List chain;
		/**
		 * Position of the next interceptor; each proceed moves it forward by one and nothing
		 * resets it, so an instance serves a single call.
		 */
		int index = 0;

		ChainInvocation(Object target, Method method, Object[] args, List chain) {
			this.target = target;
			this.method = method;
			this.args = args;
			this.chain = chain;
		}

		public Object proceed() throws Throwable {
			// With two interceptors, the first proceed runs interceptor 0 (index becomes 1), its
			// proceed runs interceptor 1 (index becomes 2), and that one's proceed reaches the
			// target; an interceptor that returns without calling proceed ends the call there.
			if (index < chain.size()) {
				return ((MethodInterceptor) chain.get(index++)).invoke(this);
			}
			try {
				return method.invoke(target, args);
			} catch (InvocationTargetException e) {
				// Unwrapping lets callers see the target method's own exception instead of the
				// reflection wrapper.
				throw e.getTargetException();
			}
		}

		public Method getMethod() {
			return method;
		}

		public Object[] getArguments() {
			return args;
		}

		/**
		 * The borrowed target, not the proxy.
		 */
		public Object getThis() {
			return target;
		}

		public AccessibleObject getStaticPart() {
			return method;
		}
	}

}
