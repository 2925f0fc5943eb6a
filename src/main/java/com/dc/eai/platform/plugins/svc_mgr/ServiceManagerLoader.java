/*
 * Builds the service manager when the component framework calls load, passing Bootstrap's shared
 * component class loader so component types resolve through it.
 */
package com.dc.eai.platform.plugins.svc_mgr;

import com.dc.eai.component.Loader;
import com.dc.eai.startup.Bootstrap;

public class ServiceManagerLoader implements Loader{

    public ServiceManagerLoader() {
    }

    /* (non-Javadoc)
     * @see com.dc.eai.component.Loader#load()
     */
    public Object load() {
        ServiceManager serviceManager = new ServiceManagerImpl(Bootstrap.
            getComponentSharedLoader());

        return serviceManager;
    }

}
