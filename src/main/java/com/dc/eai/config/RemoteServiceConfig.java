/*
 * Adds to ServiceConfig the server name and service name of a remote target; both stay null until
 * set.
 */
package com.dc.eai.config;

public class RemoteServiceConfig extends ServiceConfig
{
    private String serverName;
    private String serviceName;
    
    public String getServerName()
    {
        return serverName;
    }
    
    public String getServiceName()
    {
        return serviceName;
    }
    
    public void setServerName( String value )
    {
        serverName = value;
    }
    
    public void setServiceName( String value )
    {
        serviceName = value;
    }
    
}
