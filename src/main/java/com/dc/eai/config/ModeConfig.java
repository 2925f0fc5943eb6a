package com.dc.eai.config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Two separate registries, one for package modes and one for store modes, each keyed by Mode name.
 * The same name may appear in both.
 */
public class ModeConfig
{
    private Map packageMode = new HashMap( 21 );
    private Map storeMode = new HashMap( 101 );

    /**
     * add a package mode configuraiton 
     * @param mode to save, key is <code>mode.name</code>
     */
    public void addPackageMode( Mode mode )
    {
        // The key is taken from mode.getName() at insertion. A mode with the same name replaces
        // the earlier one. Renaming the Mode afterwards does not move it to a new key.
        packageMode.put( mode.getName(), mode );
    }

    /**
     * get a package mode by its name.
     * @param name package mode name
     * @return package mode object
     */
    public Mode getPackageMode( String name )
    {
        // Returns null when no package mode has this name.
        return (Mode)packageMode.get( name );
    }

    /**
     * remove a mode whose key is <code>name</code>.
     * @param name will be removed
     */
    public void removePackageMode( String name )
    {
        packageMode.remove( name );
    }
    
    /**
     * the iterator of package modes.
     * @return iterator
     */
    public Iterator packageModeIterator()
    {
        // Names come back in HashMap order, not in the order they were added.
        return packageMode.keySet().iterator();
    }

    /**
     * add a store mode configuraiton 
     * @param mode to save, key is <code>mode.name</code>
     */
    public void addStoreMode( Mode mode )
    {
        // Same keying rule as addPackageMode: a same-named store mode replaces the earlier one.
        storeMode.put( mode.getName(), mode );
    }

    /**
     * get a store mode by its name.
     * @param name store mode name
     * @return store mode object
     */
    public Mode getStoreMode( String name )
    {
        return (Mode)storeMode.get( name );
    }

    /**
     * remove a mode whose key is <code>name</code>.
     * @param name will be removed
     */
    public void removeStoreMode( String name )
    {
        storeMode.remove( name );
    }

    /**
     * the iterator of store modes.
     * @return iterator
     */
    public Iterator storeModeIterator()
    {
        return storeMode.keySet().iterator();
    }

}
