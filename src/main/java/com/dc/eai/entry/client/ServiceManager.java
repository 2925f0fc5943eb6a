package com.dc.eai.entry.client;

/**
 * @ClassName: ServiceManager
 * @Description: 服务管理
 */
public class ServiceManager
{
    /**
     * {@link  manager ServiceManager     }
     * {@link  pool ServicePool           }
     */
    private static ServiceManager manager = new ServiceManager ();
    private ServicePool           pool    = new ServicePoolImpl ();

    /**
     * ServiceManager.
     */
    private ServiceManager ()
    {
    }

    /**
     * Return the ServiceManager instance.
     * @return the manager
     */
    public static ServiceManager getInstance ()
    {
        return manager;
    }

    /**
     * Method: getService <br>
     * Description: 从服务池中得到一个服务实例 <br>
     * 
     * @param name
     * @return
     */
    public Service getService (String name)
    {
        if (null == name)
        {
            return null;
        }
        Service service = pool.getService (name);
        return service;
    }

    /**
     * Method: addService <br>
     * Description: 将一个新的服务实例加到服务池中 <br>
     * 
     * @param service
     */
    public void addService (Service service)
    {
        pool.addService (service);
    }
}
