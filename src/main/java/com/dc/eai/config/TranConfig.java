package com.dc.eai.config;

/**
 * Transaction definition. It names the service that handles the transaction and holds the
 * transaction's request, response and error layouts. It also holds the mappers that convert
 * between those packages and the service's packages, plus a system-error mapper.
 */
public class TranConfig
{
    /*
     * transaction name
     */
    private String name;

    /*
     * the service which implement the transaction
     */
    private String serviceName;

    /*
     * request package description 
     */
    private PackageConfig request;

    /*
     * response package for transaction
     */
    private PackageConfig response;


    /*
     * error package for transaction
     */
    private PackageConfig error;

    /*
     * mapping request to service defined request package
     */
    private MapperConfig requestMapper;

    /*
     * mapping service defined response package to transaction's response package
     */
    private MapperConfig responseMapper;

    /*
     * mapping service defined error package to transaction's error package
     */
    private MapperConfig errorMapper;

    /*
     *  when other system error, the system error mapper.
     */
    private MapperConfig systemErrorMapper;
    
    /*
     * desciption
     */
    private String desc;

    /**
     * @return Returns the request.
     */
    public PackageConfig getRequest()
    {
        // Every package and mapper starts null. No getter substitutes a default.
        return request;
    }
    
    /**
     * @return Returns the name.
     */
    public String getName()
    {
        return name;
    }

    /**
     * @return Returns the response.
     */
    public PackageConfig getResponse()
    {
        return response;
    }

    /**
     * @return Returns the responseMapper.
     */
    public MapperConfig getResponseMapper()
    {
        return responseMapper;
    }

    /**
     * @return Returns the serviceName.
     */
    public String getServiceName()
    {
        return serviceName;
    }

    /**
     * @param value
     *        The request to set.
     */
    public void setRequest( PackageConfig value )
    {
        request = value;
    }

    /**
     * @param value
     *        The name to set.
     */
    public void setName( String value )
    {
        name = value;
    }

    /**
     * @param value
     *        The response to set.
     */
    public void setResponse( PackageConfig value )
    {
        response = value;
    }

    /**
     * @param value
     *        The responseMapper to set.
     */
    public void setResponseMapper( MapperConfig value )
    {
        responseMapper = value;
    }

    /**
     * @param value
     *        The serviceName to set.
     */
    public void setServiceName( String value )
    {
        serviceName = value;
    }

    /**
     * @return Returns the errorMapper.
     */
    public MapperConfig getErrorMapper()
    {
        return errorMapper;
    }
    
    /**
     * @return Returns the requestMapper.
     */
    public MapperConfig getRequestMapper()
    {
        return requestMapper;
    }
    
    /**
     * @return Returns the systemErrorMapper.
     */
    public MapperConfig getSystemErrorMapper()
    {
        return systemErrorMapper;
    }
    /**
     * @param errorMapper The errorMapper to set.
     */
    public void setErrorMapper( MapperConfig errorMapper )
    {
        this.errorMapper = errorMapper;
    }
    /**
     * @param requestMapper The requestMapper to set.
     */
    public void setRequestMapper( MapperConfig requestMapper )
    {
        this.requestMapper = requestMapper;
    }
    /**
     * @param systemErrorMapper The systemErrorMapper to set.
     */
    public void setSystemErrorMapper( MapperConfig systemErrorMapper )
    {
        this.systemErrorMapper = systemErrorMapper;
    }

    /**
     * @return Returns the desc.
     */
    public String getDesc()
    {
        return desc;
    }
    /**
     * @return Returns the error.
     */
    public PackageConfig getError()
    {
        return error;
    }

    /**
     * @param desc The desc to set.
     */
    public void setDesc( String desc )
    {
        this.desc = desc;
    }

    /**
     * @param error The error to set.
     */
    public void setError( PackageConfig error )
    {
        this.error = error;
    }

}
