/*
 * Keeps an ordered list of mapping items, each a name paired with the compiled form of a value
 * string, plus a separate list of base names and an overwrite flag that starts true. Item order is
 * insertion order, so index i in getItemName and getItemValue always reads the same pair.
 */
package com.dc.eai.config;

import com.dc.expr.Exp;
import com.dc.expr.Expr;

import java.util.ArrayList;
import java.util.List;

public final class MapperConfig
{
    private final class MapperItem
    {
        String name;
        Exp val;
        MapperItem( String name, Exp val ) {
            this.name = name;
            this.val = val;
        }
    }
    /**
     * Duplicate names are kept as separate entries, and removeItem shifts later items down by one
     * index.
     */
    private final List items = new ArrayList( 101 );
    private final List base = new ArrayList( 11 );
    private boolean overwrite = true;

    public MapperConfig()
    {
    }

    public void addItem( String name, String value )
    {
        // Null or empty names are rejected before compiling, so no item is stored for them; the
        // value string is not checked here.
        if( name == null || name.equals(""))
            throw new IllegalArgumentException( "mapping item name is NULL or null String" );
        MapperItem item = new MapperItem( name, Expr.compile( value ) );
        items.add( item );
    }
    
    public String getItemName( int i )
    {
        return ( (MapperItem)items.get( i ) ).name;
    }
    
    public Exp getItemValue( int i )
    {
        return ( (MapperItem)items.get( i ) ).val;
    }

    public void removeItem( int i )
    {
        items.remove( i );
    }

    public int size()
    {
        return items.size();
    }

    public void addBase( String name )
    {
        base.add( name );
    }

    public String getBase( int i )
    {
        return (String)base.get( i );
    }

    public void removeBase( int i )
    {
        base.remove( i );
    }

    public int baseSize()
    {
        return base.size();
    }

    public void setOverwrite( boolean overwrite )
    {
        this.overwrite = overwrite;
    }

    public boolean isOverwrite()
    {
        return overwrite;
    }

}
