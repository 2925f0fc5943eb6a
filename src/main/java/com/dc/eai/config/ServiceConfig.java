/*
 * Describes one service: its name, description, ServiceType, the request, response and error
 * ServiceIOConfig layouts and a journal mapper. All fields start null and are plain references set
 * and read through the accessors, with no checks or copies.
 */
package com.dc.eai.config;

public class ServiceConfig
{
    private String name;
    /**
     * Stays null until setType is called, so code reading a service must handle a missing type.
     */
    private ServiceType type;
    private ServiceIOConfig request;
    private ServiceIOConfig response;
    private ServiceIOConfig error;
    private MapperConfig journalMapper;
    private String desc;
    
    public ServiceConfig()
    {
    }

    public ServiceIOConfig getError()
    {
        return error;
    }

    public ServiceIOConfig getRequest()
    {
        return request;
    }

    public MapperConfig getJournalMapper()
    {
        return journalMapper;
    }

    public String getName()
    {
        return name;
    }

    public ServiceIOConfig getResponse()
    {
        return response;
    }

    public void setError( ServiceIOConfig config )
    {
        error = config;
    }

    public void setRequest( ServiceIOConfig config )
    {
        request = config;
    }

    public void setJournalMapper( MapperConfig config )
    {
        journalMapper = config;
    }

    public void setName( String value )
    {
        name = value;
    }

    public void setResponse( ServiceIOConfig config )
    {
        response = config;
    }

    public ServiceType getType() {
        return type;
    }

    public void setType( ServiceType type ) {
        this.type = type;
    }

    public String getDesc()
    {
        return desc;
    }

    public void setDesc( String value )
    {
        desc = value;
    }
}
