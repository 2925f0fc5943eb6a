/*
 * Each load() call builds a new DispatchCounterInterceptor instead of reusing one.
 */
package com.dc.eai.manage.interceptor.dispatchCounter;

import com.dc.eai.component.Loader;

public class DispatchCounterInterceptorLoader implements Loader {

    /**
     *构造一个交易计数
     */
    public Object load() {
        return new DispatchCounterInterceptor();
    }
}
