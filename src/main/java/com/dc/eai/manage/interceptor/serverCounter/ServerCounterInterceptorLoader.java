/*
 * Creates a new ServerCounterInterceptor on every load call, with no shared or cached instance.
 */
package com.dc.eai.manage.interceptor.serverCounter;

import com.dc.eai.component.Loader;

public class ServerCounterInterceptorLoader implements Loader {
  public ServerCounterInterceptorLoader() {
  }

  public Object load() {
    return new ServerCounterInterceptor();
  }
}
