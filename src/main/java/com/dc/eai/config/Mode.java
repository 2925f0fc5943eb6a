/*
 * Named mode entry holding an implementation class name and string attributes; ModeConfig keys
 * Mode objects by getName, so the name must be set before the mode is added there.
 */
package com.dc.eai.config;

import java.util.HashMap;
import java.util.Map;

public class Mode
{
    private String name;
    private String implClassName;
    
    /**
     * Setting an existing name replaces its value.
     */
    private Map attrs = new HashMap( 101 );

    public void setAttribute( String name, String value )
    {
        attrs.put( name, value );
    }

    public String getAttribute( String name )
    {
        return (String)attrs.get( name );
    }

    public void removeAttribute( String name )
    {
        attrs.remove( name );
    }
    
    public String getImplClassName()
    {
        return implClassName;
    }

    public String getName()
    {
        return name;
    }

    public void setImplClassName( String value )
    {
        this.implClassName = value;
    }

    public void setName( String value )
    {
        this.name = value;
    }

}
