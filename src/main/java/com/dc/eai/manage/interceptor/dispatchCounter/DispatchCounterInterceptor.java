/*
 * Wraps calls on a Dispatch component as around advice. It logs the target, the type of the
 * returned object or any thrown exception at debug level, and returns the target's result
 * unchanged. It reads start and end times but, unlike the adapter and channel counterparts,
 * updates nothing in RuntimeInfo.
 */
package com.dc.eai.manage.interceptor.dispatchCounter;

import com.dc.eai.dispatch.Dispatch;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DispatchCounterInterceptor implements MethodInterceptor {

    private static Log log = LogFactory.getLog(DispatchCounterInterceptor.class);

    /**
     * 环绕通知
     *
     * @param methodInvocation
     * @return java.lang.Object
     * @throws java.lang.Throwable
     */

    public Object invoke(MethodInvocation methodInvocation) throws Throwable {

        if (log.isDebugEnabled()) {
            log.debug("**************** dispatch 拦截器开始执行 ****************");
            log.debug("  拦截器: " + methodInvocation.toString());
        }
        Dispatch dispatch = null;
        Object targetObject = null;
        String dispatchName = "";

        long begtime = System.currentTimeMillis();
        try {
            // The cast requires the target to be a Dispatch; otherwise a ClassCastException
            // reaches the catch and is rethrown.
            dispatch = (Dispatch) methodInvocation.getThis();

            if (log.isDebugEnabled()) {
                log.debug("获取当前拦截的对象：" + dispatch);
                log.debug("被拦截的组件名称：" + dispatchName);
            }

            targetObject = methodInvocation.proceed();

            if (log.isDebugEnabled()) {
                log.debug("被拦截方法返回的对象" + (targetObject == null ? null : targetObject.getClass()));
            }

        } catch (Exception e) {
            if (log.isDebugEnabled()) {
                log.debug("被拦截方法抛出异常" + e);
            }
            throw e;
        }

        long endtime = System.currentTimeMillis();
        return targetObject;
    }
}
