/*
 * Each load() call builds a new AdapterCounterInterceptor instead of reusing one.
 */
package com.dc.eai.manage.interceptor.adapterCounter;

import com.dc.eai.component.Loader;

public class AdapterCounterInterceptorLoader implements Loader {

    /**
     *构造一个适配器计数
     */
    public Object load() {
        return new AdapterCounterInterceptor();
    }

}
