/*
 * A static, process-wide registry of Mac instances by name. getMac returns null for unknown names,
 * and addMac replaces any instance already registered under the same name.
 */
package com.dc.security;

import java.util.HashMap;
import java.util.Map;

public final class MacFactory
{
    private static final Map macs = new HashMap( 21 );

    public static Mac getMac( String algoName )
    {
        if ( macs.containsKey( algoName ) )
            return ( Mac ) macs.get( algoName );
        else return null;
    }

    public static void addMac( String algoName , Mac mac )
    {
        macs.put( algoName , mac );
    }

    public static void removeMac( String algoName )
    {
        if ( macs.containsKey( algoName ) ) macs.remove( algoName );
    }
}
