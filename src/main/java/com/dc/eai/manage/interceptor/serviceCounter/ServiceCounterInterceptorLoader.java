/*
 * Returns a fresh ServiceCounterInterceptor each time load is called, with no caching.
 */
package com.dc.eai.manage.interceptor.serviceCounter;

import com.dc.eai.component.Loader;

public class ServiceCounterInterceptorLoader implements Loader {
  public ServiceCounterInterceptorLoader() {
  }

  public Object load() {
    return new ServiceCounterInterceptor();
  }
}
