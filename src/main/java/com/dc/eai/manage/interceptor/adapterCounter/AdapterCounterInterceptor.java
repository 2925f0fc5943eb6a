/*
 * Counts and times calls to an adapter component by wrapping each intercepted method as around
 * advice. The adapter's configured name keys its entries in the map returned by RuntimeInfo. The
 * total count is raised before the target runs, and then either the success count or the failure
 * count is raised after it. Begin and end times go to RuntimeInfo only when the call returns
 * normally. AdapterCounterInterceptorLoader creates the instances.
 */
package com.dc.eai.manage.interceptor.adapterCounter;

import com.dc.eai.adapter.Adapter;
import com.dc.eai.manage.infobean.RuntimeInfo;

import java.util.Map;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AdapterCounterInterceptor implements MethodInterceptor {

    private static Log log = LogFactory.getLog(AdapterCounterInterceptor.class);

    /**
     * 环绕通知
     *
     * @param methodInvocation
     * @return java.lang.Object
     * @throws java.lang.Throwable
     */
    public Object invoke(MethodInvocation methodInvocation) throws Throwable {

        if (log.isDebugEnabled()) {
            log.debug("**************** adapter 拦截器开始执行 ****************");
            log.debug("  拦截器: " + methodInvocation.toString());
        }

        Adapter adapter = null;
        Object targetObject = null;
        String adapterName = "";
        //存放计数
        Map adaptermap = RuntimeInfo.getAdapterMap();
        // The start time is taken before the name lookup, so the measured span covers counting and
        // logging as well as the target call.
        long begtime = System.currentTimeMillis();
        long endtime;
        try {
            // getThis() returns the target object, and the cast requires it to be an Adapter;
            // otherwise a ClassCastException goes to the catch below.
            adapter = (Adapter) methodInvocation.getThis();
            adapterName = adapter.getConfig().getName();
            // The call is counted before proceed(), so a call that throws is still included in the
            // total.
            RuntimeInfo.addCount(adaptermap, adapterName);

            if (log.isDebugEnabled()) {
                log.debug("获取当前拦截的对象：" + adapter);
                log.debug("被拦截的组件名称：" + adapterName);
            }

            targetObject = methodInvocation.proceed();

            if (log.isDebugEnabled()) {
                log.debug("被拦截方法返回的对象" + (targetObject == null ? null : targetObject.getClass()));
            }

            RuntimeInfo.addSucccount(adaptermap, adapterName);
        } catch (Exception e) {
            RuntimeInfo.addFailcount(adaptermap, adapterName);
            if (log.isDebugEnabled()) {
                log.debug("被拦截方法抛出异常" + e);
            }
            // Rethrowing hands the caller the original exception, which also means the timing
            // below is recorded only for calls that return normally.
            throw e;
        }
        endtime = System.currentTimeMillis();
        // For example, a begin of 1000 ms and an end of 1250 ms are passed as two timestamps 250
        // ms apart, and RuntimeInfo folds them into this name's average.
        RuntimeInfo.setAvgTime(adaptermap, adapterName, begtime, endtime);

        if (log.isDebugEnabled()) {
            log.debug("  ---after invoke---  ");
            log.debug(adapterName + " count = " + RuntimeInfo.getCount(adaptermap, adapterName));
            log.debug(adapterName + " succcount = " + RuntimeInfo.getSuccount(adaptermap, adapterName));
            log.debug(adapterName + " failcount = " + RuntimeInfo.getFailcount(adaptermap, adapterName));
            log.debug(adapterName + " avgtime = " + RuntimeInfo.getAvgTime(adaptermap, adapterName));
            log.debug(adapterName + " begtime = " + begtime);
            log.debug(adapterName + " endtime = " + endtime);
            log.debug("**************** adapter 拦截器执行完毕 ****************");
        }
        return targetObject;
    }
}
