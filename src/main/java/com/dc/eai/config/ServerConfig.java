package com.dc.eai.config;

import com.dc.util.AttributeExtension;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Server definition. It holds the identity and communication adapter, and the default package and
 * field modes for request, response and error. It also holds the header layouts with their
 * mappers, the error layout with its mappers, a name-keyed set of base services and extension
 * attributes.
 */
public class ServerConfig
{
    /*
     * The server which has the name identifies this server configuration.
     */
    private String name;

    /*
     * The server description
     */
    private String desc;

    /*
     * The class name which implements this server.
     */
    private String implClassName;

    /*
     * which communicatin models(protocol) used by this server
     */
    private String commAdapter;

    /*
     * the default fore request package mode
     */
    private String defaultRequestPackageMode;

    /*
     * the default fore response package mode
     */
    private String defaultResponsePackageMode;

    /*
     * the default fore error package mode
     */
    private String defaultErrorPackageMode;

    /*
     * the default fore request package field mode
     */
    private FieldStoreModeConfig defaultRequestFieldMode;

    /*
     * the default fore response package field mode
     */
    private FieldStoreModeConfig defaultResponseFieldMode;

    /*
     * the default fore error package field mode
     */
    private FieldStoreModeConfig defaultErrorFieldMode;

    /*
     * a base service definition set
     */
    private Map baseServices = new HashMap( 101 );

    /*
     * request header structure
     */
    private PackageConfig requestHeader;

    /*
     * response header structure
     */
    private PackageConfig responseHeader;

    /*
     * request header mapper
     */
    private MapperConfig requestHeadMapper;

    /*
     * response header mapper
     */
    private MapperConfig responseHeadMapper;

    /*
     *  error structure
     */
    private PackageConfig error;

    /*
     * error mapper
     */
    private MapperConfig errorMapper;

    /*
     * systemError Mapper
     */
    private MapperConfig systemErrorMapper;

    /**
     * a extend attribute with name-value
     */
    private AttributeExtension extension = new AttributeExtension();

    /**
     * add a service to this server
     *
     * @param service the service configuration, keyed by its name
     */
    public void addService( BaseServiceConfig service )
    {
        // The key is taken from service.getName() when the service is added. A service with the
        // same name replaces the earlier one. Renaming the service later does not re-key it.
        baseServices.put( service.getName(), service );
    }

    /**
     * get a service by its name.
     *
     * @param name service name
     * @return service configuration
     */
    public BaseServiceConfig getService( String name )
    {
        // Returns null when no service has this name.
        return (BaseServiceConfig) baseServices.get( name );
    }

    /**
     * remove a service configuration by its name.
     *
     * @param name service name
     */
    public void removeService( String name )
    {
        // A name that is not present is ignored.
        if( baseServices.containsKey( name ) )
        {
            baseServices.remove( name );
        }
    }

    /**
     * the names of the services in this server
     *
     * @return service name iterator
     */
    public Iterator iterator()
    {
        // Names come in HashMap order. The iterator walks the live key set, so calling addService
        // or removeService during iteration makes it fail with ConcurrentModificationException.
        return baseServices.keySet().iterator();
    }

    /**
     * @return Returns the implClassName.
     */
    public String getImplClassName()
    {
        return implClassName;
    }

    /**
     * @return Returns the name.
     */
    public String getName()
    {
        return name;
    }
    
    /**
     * @return Returns the communication model.
     */
    public String getCommAdapter()
    {
        return commAdapter;
    }

    /**
     * @param value The implClassName to set.
     */
    public void setImplClassName( String value )
    {
        implClassName = value;
    }

    /**
     * @param value The name to set.
     */
    public void setName( String value )
    {
        name = value;
    }

    /**
     * @param value The communication model to set.
     */
    public void setCommAdapter( String value )
    {
        commAdapter = value;
    }

    /**
     * @return Returns the error.
     */
    public PackageConfig getError()
    {
        // Error layout and every mapper start null. No getter substitutes a default.
        return error;
    }

    /**
     * @return Returns the errorMapper.
     */
    public MapperConfig getErrorMapper()
    {
        return errorMapper;
    }

    /**
     * @return Returns the requestHeader.
     */
    public PackageConfig getRequestHeader()
    {
        return requestHeader;
    }

    /**
     * @return Returns the requestHeadMapper.
     */
    public MapperConfig getRequestHeadMapper()
    {
        return requestHeadMapper;
    }

    /**
     * @return Returns the responseHeader.
     */
    public PackageConfig getResponseHeader()
    {
        return responseHeader;
    }

    /**
     * @return Returns the responseHeadMapper.
     */
    public MapperConfig getResponseHeadMapper()
    {
        return responseHeadMapper;
    }

    /**
     * @return Returns the systemErrorMapper.
     */
    public MapperConfig getSystemErrorMapper()
    {
        return systemErrorMapper;
    }

    /**
     * @param value
     *        The error to set.
     */
    public void setError( PackageConfig value ){
        error = value;
    }

    /**
     * @param value
     *        The errorMapper to set.
     */
    public void setErrorMapper( MapperConfig value ){
        errorMapper = value;
    }

    /**
     * @param value
     *        The requestHeader to set.
     */
    public void setRequestHeader( PackageConfig value )
    {
        requestHeader = value;
    }

    /**
     * @param value
     *        The requestHeadMapper to set.
     */
    public void setRequestHeadMapper( MapperConfig value )
    {
        requestHeadMapper = value;
    }

    /**
     * @param value
     *        The responseHeader to set.
     */
    public void setResponseHeader( PackageConfig value )
    {
        responseHeader = value;
    }

    /**
     * @param value
     *        The responseHeadMapper to set.
     */
    public void setResponseHeadMapper( MapperConfig value )
    {
        responseHeadMapper = value;
    }

    /**
     * @param value
     *        The systemErrorMapper to set.
     */
    public void setSystemErrorMapper( MapperConfig value )
    {
        systemErrorMapper = value;
    }

    /**
     * @return Returns the defaultErrorFieldMode.
     */
    public FieldStoreModeConfig getDefaultErrorFieldMode()
    {
        // The default package and field modes are only stored here. This class never falls back to
        // them when a package leaves its own mode unset.
        return defaultErrorFieldMode;
    }

    /**
     * @return Returns the defaultErrorPackageMode.
     */
    public String getDefaultErrorPackageMode()
    {
        return defaultErrorPackageMode;
    }

    /**
     * @return Returns the defaultRequestFieldMode.
     */
    public FieldStoreModeConfig getDefaultRequestFieldMode()
    {
        return defaultRequestFieldMode;
    }

    /**
     * @return Returns the defaultRequestPackageMode.
     */
    public String getDefaultRequestPackageMode()
    {
        return defaultRequestPackageMode;
    }

    /**
     * @return Returns the defaultResponseFieldMode.
     */
    public FieldStoreModeConfig getDefaultResponseFieldMode()
    {
        return defaultResponseFieldMode;
    }

    /**
     * @return Returns the defaultResponsePackageMode.
     */
    public String getDefaultResponsePackageMode()
    {
        return defaultResponsePackageMode;
    }

    /**
     * @param value
     *        The defaultErrorFieldMode to set.
     */
    public void setDefaultErrorFieldMode( FieldStoreModeConfig value )
    {
        defaultErrorFieldMode = value;
    }

    /**
     * @param value
     *        The defaultErrorPackageMode to set.
     */
    public void setDefaultErrorPackageMode( String value )
    {
        defaultErrorPackageMode = value;
    }

    /**
     * @param value
     *        The defaultRequestFieldMode to set.
     */
    public void setDefaultRequestFieldMode( FieldStoreModeConfig value )
    {
        defaultRequestFieldMode = value;
    }

    /**
     * @param value
     *        The defaultRequestPackageMode to set.
     */
    public void setDefaultRequestPackageMode( String value )
    {
        defaultRequestPackageMode = value;
    }

    /**
     * @param value
     *        The defaultResponseFieldMode to set.
     */
    public void setDefaultResponseFieldMode( FieldStoreModeConfig value )
    {
        defaultResponseFieldMode = value;
    }

    /**
     * @param value
     *        The defaultResponsePackageMode to set.
     */
    public void setDefaultResponsePackageMode( String value )
    {
        defaultResponsePackageMode = value;
    }

    /**
     * set an attribute to extend
     *
     * @param name attribute name
     * @param       value   attribute value
     */
    public void setAttribute( String name, String value )
    {
        // Extension attributes are held in a store separate from the named fields above, so a name
        // here never changes them.
        extension.setAttribute( name, value );
    }

    /**
     * get an attribute
     *
     * @param name attribute name
     * @return attribute value
     */
    public String getAttribute( String name )
    {
        return extension.getAttribute( name );
    }

    /**
     * remove an attribute
     *
     * @param name attribute name
     */
    public void removeAttribute( String name )
    {
        extension.removeAttribute( name );
    }

    /**
     * @return Returns the desc.
     */
    public String getDesc()
    {
        return desc;
    }

    /**
     * @param desc
     *        The desc to set.
     */
    public void setDesc( String desc )
    {
        this.desc = desc;
    }

    /**
     * Return the iterator of all the attributes names.
     *
     * @return Attribute's name iterator
     */
    public Iterator attrIterator()
    {
        // Iterates the extension attribute names only, not the service names returned by
        // iterator().
        return extension.iterator();
    }
}
