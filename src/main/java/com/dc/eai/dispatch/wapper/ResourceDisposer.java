/*
 * Intercepts a method call, lets it run, and then releases the DataStoreMan resources whether the
 * call returned or threw; load returns the interceptor itself.
 */
package com.dc.eai.dispatch.wapper;

import com.dc.datastore.DataStoreMan;
import com.dc.eai.component.Loader;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * 资源清理操作织入实现类，用于DataStore相关资源的释放
 * 
 */
public class ResourceDisposer implements MethodInterceptor, Loader {
    /* (non-Javadoc)
     * @see org.aopalliance.intercept.MethodInterceptor#invoke(org.aopalliance.intercept.MethodInvocation)
     */
    public Object invoke(MethodInvocation mi) throws Throwable {
        Object o = null;
        try {
            o = mi.proceed();
        } catch (Throwable t) {
            throw t;
        } finally {
            //释放DataStore中的资源
            try {
                // Errors from dispose are swallowed, so cleanup never replaces the call's own
                // result or exception.
                DataStoreMan.getInstance().dispose();
            } catch (Throwable t) {
            }
        }

        return o;
    }

    public Object load() {
        return this;
    }
}
