package com.dc.eai.config;

/**
 * Definition of a normal dispatch. It holds the name, the description and the implementing class,
 * plus the channel, the sending system and the target service that describe the requests it
 * handles.
 */
public class NormalDispatchConfig
{
    /**
     * dispatch name
     */
    private String name;

    /**
     * dispatch description
     */
    private String desc;
    
    /**
     * the class name which implements this dispatch
     */
    private String implClassName;

    /**
     * the channel name of the request
     */
    private String channel;
    
    /**
     * which system send the request
     */
    private String from;
    
    /**
     * service name which want to handle this request 
     */
    private String service;

    /**
     * get the normal dispatch name.
     * @return Returns the name.
     */
    public String getName()
    {
        // Every field starts null, and no setter checks its argument, so any getter may return
        // null.
        return name;
    }

    /**
     * get the normal dispatch description
     * @return Returns the desc.
     */
    public String getDesc()
    {
        return desc;
    }

    /**
     * get the implement class name of the normal dispatch implemented.
     * @return Returns the implClassName.
     */
    public String getImplClassName()
    {
        return implClassName;
    }

    /**
     * which channel the normal dispatch listen to?
     * @return Returns the channel.
     */
    public String getChannel()
    {
        return channel;
    }

    /**
     * which system send the request?
     * @return Returns the from.
     */
    public String getFrom()
    {
        return from;
    }

    /**
     * which service can handle this request?
     * @return Returns the service.
     */
    public String getService()
    {
        return service;
    }

    /**
     * set the normal dispatch name.
     * @param name The name to set.
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * set the normal dispatch description.
     * @param desc The desc to set.
     */
    public void setDesc(String desc)
    {
        this.desc = desc;
    }

    /**
     * set the normal dispatch implement class name.
     * @param implClassName The implClassName to set.
     */
    public void setImplClassName(String implClassName)
    {
        this.implClassName = implClassName;
    }

    /**
     * set which channel request arrive this system.
     * @param value The channel to set.
     */
    public void setChannel( String value )
    {
        // Stored as given. Nothing in this class checks the channel against other configuration.
        this.channel = value;
    }

    /**
     * set which system send the request.
     * @param value The from to set.
     */
    public void setFrom( String value )
    {
        this.from = value;
    }

    /**
     * set which service is the request handled service.
     * @param value The service to set.
     */
    public void setService( String value )
    {
        this.service = value;
    }

}
