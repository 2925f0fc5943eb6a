/*
 * Each load() call builds a new ChannelCounterInterceptor instead of reusing one.
 */
package com.dc.eai.manage.interceptor.channelCounter;

import com.dc.eai.component.Loader;

public class ChannelCounterInterceptorLoader implements Loader {

    /**
     *构造一个通道计数
     */
    public Object load() {
        return new ChannelCounterInterceptor();
    }
}
