package com.dc.eai.entry.client;

/**
 * ClassName: ServicePool <br>
 * Function: 服务池接口，用于管理服务的实例.
 */
public interface ServicePool
{
    /**
     * 将一个新的服务实例加到服务池中.
     * @param service - 服务实例
     */
    public void addService (Service service);

    /**
     * 从服务池中得到一个服务实例.
     * @param name - 服务实例名称
     * @return service
     */
    public Service getService (String name);

    /**
     * 从服务池中删除一个服务实例.
     * @param name - 服务实例名称
     */
    public void removeService (String name);

    /**
     * 从服务池中删除一个服务实例.
     * @param service - 服务实例
     */
    public void removeService (Service service);
}
