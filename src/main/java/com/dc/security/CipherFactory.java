/*
 * A process-wide registry of Cipher instances keyed by algorithm name, used only through static
 * methods. getCipher returns the same registered object to every caller, so a DefaultCipher's key
 * and saved parameters are shared by all of its users.
 */
package com.dc.security;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class CipherFactory
{
    private static final Map ciphers = new HashMap( 21 );

    public static Cipher getCipher( String algoName )
    {
        if ( ciphers.containsKey( algoName ) )
            return ( Cipher ) ciphers.get( algoName );
        else return null;
    }

    public static void addCipher( String algoName , Cipher cipher )
    {
        ciphers.put( algoName , cipher );
    }

    public static void removeCipher( String algoName )
    {
        if ( ciphers.containsKey( algoName ) ) ciphers.remove( algoName );
    }

    /**
     * The iterator walks the live key set, so adding or removing a cipher while iterating makes it
     * throw ConcurrentModificationException.
     */
    public static Iterator algorithmNames()
    {
        return ciphers.keySet().iterator();
    }
}
