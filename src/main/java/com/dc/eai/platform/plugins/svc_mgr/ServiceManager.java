/*
 * Starts service components from a directory path and stops them by name.
 */
package com.dc.eai.platform.plugins.svc_mgr;

public interface ServiceManager {
    /**
     * 根据传进的路径启动服务组件并装载到组件容器中.
     */
    public void start(String path);

    /**
     * 停止服务组件.
     */
    public void stop(String serviceName);
}
