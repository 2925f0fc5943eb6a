package com.dc.eai.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Pass-through definition: source, target, implementing class and description, plus free-form
 * string properties.
 */
public class PassThroughConfig
{
    private String name;
    private String desc;
    private String from;
    private String to;
    private String implClassName;

    /**
     * Properties live only in this map and are separate from the named fields.
     */
    private Map property = new HashMap( 21 );

    /**
     * set a property
     *
     * @param name the property name
     * @param value the property value
     */
    public void setProperty( String name, String value )
    {
        // Setting a name that already exists replaces its value.
        property.put( name, value );
    }

    /**
     * get a property value
     *
     * @param name the property name
     * @return the property value
     */
    public String getProperty( String name )
    {
        // Returns null for a property that was never set.
        return (String) property.get( name );
    }

    public String getFrom()
    {
        return from;
    }
    
    public String getImplClassName()
    {
        return implClassName;
    }

    public String getTo()
    {
        return to;
    }

    public void setFrom( String value )
    {
        from = value;
    }

    public void setImplClassName( String value )
    {
        implClassName = value;
    }

    public void setTo( String value )
    {
        to = value;
    }

    /**
     * @return Returns the desc.
     */
    public String getDesc()
    {
        return desc;
    }

    /**
     * @param desc The desc to set.
     */
    public void setDesc( String desc )
    {
        this.desc = desc;
    }

    public String getName()
    {
        return name;
    }

    public void setName( String value )
    {
        name = value;
    }
}
