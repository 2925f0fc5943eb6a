package com.dc.eai.platform.support;

import com.dc.eai.aop.Advisor;
import com.dc.eai.aop.AopConfig;
import com.dc.eai.aop.Pointcut;
import com.dc.eai.aop.adapter.GlobalAdvisorAdapterRegistry;
import com.dc.eai.aop.proxy.AdvisorChainFactory;
import com.dc.eai.aop.proxy.MethodInterceptorProxy;
import com.dc.eai.aop.proxy.ProxyConfig;
import com.dc.eai.component.ComponentManagerGetter;
import com.dc.eai.component.ComponentMetaData;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.aopalliance.intercept.Interceptor;
import org.aopalliance.intercept.MethodInterceptor;

/**
 * The two chain factories used by proxies, and the check the container makes before proxying a
 * component.
 */
public class AdvisorChainFactoryUtils {

	/**
	 * Picks advisors by class filter and method matcher only.
	 */
	public static final AdvisorChainFactory SIMPLE_ADVISOR_CHAIN_FACTORY = new AdvisorChainFactory() {
		public List getInterceptors(ProxyConfig aConfig, Object proxy, Method method, Class targetClass) {
			return chain(aConfig, method, targetClass, null);
		}
	};

	/**
	 * Also requires the name filter to match the name the component manager knows the proxy by.
	 * A proxy the manager does not know gets no interceptors.
	 */
	public static final AdvisorChainFactory COMPONENT_ADVISOR_CHAIN_FACTORY = new AdvisorChainFactory() {
		public List getInterceptors(ProxyConfig aConfig, Object proxy, Method method, Class targetClass) {
			ComponentMetaData meta = ComponentManagerGetter.getManager().getComponentMetaData(proxy);
			if (meta == null) {
				return new ArrayList();
			}
			return chain(aConfig, method, targetClass, meta.getName());
		}
	};

	/**
	 * The interceptors of the advisors whose class filter, method matcher and, unless name is
	 * null, name filter match.
	 */
	private static List chain(ProxyConfig aConfig, Method method, Class targetClass, String name) {
		List list = new ArrayList();
		Advisor[] advisors = aConfig.getAdvisors();
		for (int i = 0; i < advisors.length; i++) {
			Pointcut p = advisors[i].getPointcut();
			if (p.getClassFilter().matches(targetClass)
					&& (name == null || p.getNameFilter().matches(name))
					&& p.getMethodMatcher().matches(method, targetClass)) {
				list.add(interceptor(advisors[i]));
			}
		}
		return list;
	}

	/**
	 * True when some advisor's class filter matches cls and its name filter matches name.
	 */
	public static boolean mayJoinIntercept(AopConfig conf, Object component, Class cls, String name) {
		Advisor[] advisors = conf.getAdvisors();
		for (int i = 0; i < advisors.length; i++) {
			Pointcut p = advisors[i].getPointcut();
			if (p.getClassFilter().matches(cls) && p.getNameFilter().matches(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A runtime method matcher gets its check through MethodInterceptorProxy.
	 */
	private static Interceptor interceptor(Advisor advisor) {
		Interceptor mi = GlobalAdvisorAdapterRegistry.getInstance().getInterceptor(advisor);
		if (advisor.getPointcut().getMethodMatcher().isRuntime()) {
			return new MethodInterceptorProxy(advisor.getPointcut(), (MethodInterceptor) mi);
		}
		return mi;
	}

}
