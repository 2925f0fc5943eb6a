/*
 * Counts each call made through a ServerAdapter and times it, keeping per-component totals in the
 * shared server map of RuntimeInfo. The component name read from the target's config is the key
 * for every update. Each call adds to the call count before proceeding, then to the success count
 * or, on an Exception, to the failure count, which is rethrown. Timing is recorded only after a
 * successful call.
 */
package com.dc.eai.manage.interceptor.serverCounter;

import com.dc.eai.manage.infobean.RuntimeInfo;
import com.dc.eai.server.ServerAdapter;

import java.util.Map;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ServerCounterInterceptor implements MethodInterceptor {
	private static Log log = LogFactory.getLog(ServerCounterInterceptor.class);
	public  Object invoke(MethodInvocation invocation) throws Throwable {
		if (log.isDebugEnabled()) {
			log.debug("**************** Server 拦截器开始执行 ****************");
			log.debug("  拦截器: " + invocation.toString());
		}
		Map countMap = RuntimeInfo.getServerMap();
		Object returnobject = null;
		String componentname = "";
		// Taken before the cast so that the timed span covers the target lookup as well as the
		// invocation itself.
		long begintime = System.currentTimeMillis();
		try {
			ServerAdapter targetclass = (ServerAdapter) invocation.getThis();
			componentname = targetclass.getConfig().getName();
			// 拦截方法调用
			RuntimeInfo.addCount(countMap, componentname);
			if (log.isDebugEnabled()) {
				log.debug("获取当前拦截的对象：" + targetclass);
				log.debug("被拦截的组件名称：" + componentname);
			}
			returnobject = invocation.proceed();
			if (log.isDebugEnabled()) {
				log.debug("被拦截方法返回的对象" + (returnobject == null ? null : returnobject.getClass()));
			}
			RuntimeInfo.addSucccount(countMap, componentname);
		} catch (Exception e) {
			// If the cast or getConfig throws, componentname is still empty and the failure is
			// recorded under that empty key. An Error is not an Exception, so it skips this
			// failure count.
			RuntimeInfo.addFailcount(countMap, componentname);
			if (log.isDebugEnabled()) {
				log.debug("被拦截方法抛出异常" + e);
			}
			throw e;
		}
		long endtime = System.currentTimeMillis();
		// Reached only on success, because the catch block rethrows, so failed calls never feed
		// the timing.
		RuntimeInfo.setAvgTime(countMap, componentname, begintime, endtime);
		if (log.isDebugEnabled()) {
			log.debug("  ---after invoke---  ");
			log.debug(componentname+" count = "+RuntimeInfo.getCount(countMap,
					componentname));
			log.debug(componentname+" succcount = "+RuntimeInfo.getSuccount(countMap,
					componentname));
			log.debug(componentname+" failcount = "+RuntimeInfo.getFailcount(countMap,
					componentname));
			log.debug("**************** server 拦截器执行完毕 ****************");
		}
		return returnobject;
	}
}
