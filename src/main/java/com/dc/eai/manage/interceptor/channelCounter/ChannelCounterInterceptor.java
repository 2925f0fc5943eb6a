/*
 * Counts calls to a channel component as around advice, keyed by the channel's configured name in
 * the channel map from RuntimeInfo. The total is raised before the target runs, then either the
 * success count or the failure count after it, and a caught exception is rethrown unchanged.
 * Unlike the adapter counterpart, it records no timing.
 */
package com.dc.eai.manage.interceptor.channelCounter;

import com.dc.eai.channel.Channel;
import com.dc.eai.manage.infobean.RuntimeInfo;

import java.util.Map;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ChannelCounterInterceptor implements MethodInterceptor {

    private static Log log = LogFactory.getLog(ChannelCounterInterceptor.class);


    /**
     * 环绕通知
     *
     * @param methodInvocation
     * @return java.lang.Object
     * @throws java.lang.Throwable
     */
    public Object invoke(MethodInvocation methodInvocation) throws Throwable {

        if (log.isDebugEnabled()) {
            log.debug("**************** channel 拦截器开始执行 ****************");
            log.debug("  拦截器: " + methodInvocation.toString());
        }

        Channel channel = null;
        Object targetObject = null;
        String  channelName = "";
        //存放计数
        Map channelmap = RuntimeInfo.getChannelMap();

        try {
            // A target that is not a Channel raises a ClassCastException, which lands in the catch
            // below.
            channel = (Channel) methodInvocation.getThis();
            channelName = channel.getConfig().getName();
            // The call is counted before proceed(), so a throwing call is still included in the
            // total.
            RuntimeInfo.addCount(channelmap, channelName);

            if (log.isDebugEnabled()) {
                log.debug("获取当前拦截的对象：" + channel);
                log.debug("被拦截的组件名称：" + channelName);
            }

            targetObject = methodInvocation.proceed();

            if (log.isDebugEnabled()) {
                log.debug("被拦截方法返回的对象" + (targetObject == null ? null : targetObject.getClass()));
            }

            RuntimeInfo.addSucccount(channelmap, channelName);
        } catch (Exception e) {
            RuntimeInfo.addFailcount(channelmap, channelName);
            if (log.isDebugEnabled()) {
                log.debug("被拦截方法抛出异常" + e);
            }
            throw e;
        }

        // These reads run after the success count is raised, so the logged numbers include the
        // current call.
        if (log.isDebugEnabled()) {
            log.debug("  ---after invoke---  ");
            log.debug(channelName + " count = " + RuntimeInfo.getCount(channelmap, channelName));
            log.debug(channelName + " succcount = " + RuntimeInfo.getSuccount(channelmap, channelName));
            log.debug(channelName + " failcount = " + RuntimeInfo.getFailcount(channelmap, channelName));
            log.debug("**************** channel 拦截器执行完毕 ****************");
        }
        return targetObject;
    }

}
