/*
 * Counts and times each call made through a Service, keying updates to RuntimeInfo's shared
 * service map by the component name in the target's config. The total count goes up before
 * proceeding. Afterwards the success count goes up, or the failure count goes up when an Exception
 * is thrown and then rethrown. Elapsed time is recorded only after a successful call, and the
 * debug output adds the stored average and both timestamps.
 */
package com.dc.eai.manage.interceptor.serviceCounter;

import com.dc.eai.manage.infobean.RuntimeInfo;
import com.dc.eai.service.Service;

import java.util.Map;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ServiceCounterInterceptor implements MethodInterceptor {
	private static Log log = LogFactory.getLog(ServiceCounterInterceptor.class);
	public  Object invoke(MethodInvocation invocation) throws Throwable {
		if (log.isDebugEnabled()) {
			log.debug("**************** service 拦截器开始执行 ****************");
			log.debug("  拦截器: " + invocation.toString());
		}
		Map countMap = RuntimeInfo.getServiceMap();
		Object returnobject = null;
		String componentname = "";
		// Started before the cast and name lookup, so their cost is included in the timing passed
		// to setAvgTime.
		long begintime =System.currentTimeMillis();
		try {
			Service targetclass = (Service) invocation.getThis();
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
		}
		 catch (Exception e) {
			// When the failure comes from the cast or getConfig, componentname is still empty, so
			// the count goes under the empty key. Errors bypass this catch.
			RuntimeInfo.addFailcount(countMap, componentname);
			if (log.isDebugEnabled()) {
				log.debug("被拦截方法抛出异常" + e);
			}
			throw e;
		}
		long endtime =System.currentTimeMillis();
		// Skipped for any thrown Exception, so only successful calls reach the timing.
		RuntimeInfo.setAvgTime(countMap, componentname, begintime, endtime);
		if (log.isDebugEnabled()) {
			log.debug("  ---after invoke---  ");
			log.debug(componentname+" count = "+RuntimeInfo.getCount(countMap,
					componentname));
			log.debug(componentname+" succcount = "+RuntimeInfo.getSuccount(countMap,
					componentname));
			log.debug(componentname+" failcount = "+RuntimeInfo.getFailcount(countMap,
					componentname));
			// Reads the value just stored by setAvgTime, so it already includes this call.
			log.debug(componentname+" avgtime = "+RuntimeInfo.getAvgTime(countMap,componentname));
			log.debug(componentname+" begtime = "+begintime);
			log.debug(componentname+" endtime = "+endtime);
			log.debug("**************** service 拦截器执行完毕 ****************");
		}
		return returnobject;
	}
}
