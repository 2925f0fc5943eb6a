/*
 * Creates objects by class name and opens resources, either through ordinary class loading or
 * through a replaceable ChangeAwareClassLoader over the path in the dynamic.classpath system
 * property. The dynamic.interval property sets how often that loader is checked: 0 means on every
 * call, and a positive number means once that many milliseconds have passed since its last check.
 * A missing or empty path, or a negative interval, switches to ordinary loading, marked by
 * checkInterval -1. Each createObject or getResourceAsStream call first replaces the loader when a
 * check is due and the loader is not up to date.
 */
package com.dc.util;

import com.dc.util.classloader.ChangeAwareClassLoader;
import com.dc.util.classloader.PathClassFinder;

import java.io.InputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ObjectFactory
{
    private static Log                  logger      = LogFactory.getLog( ObjectFactory.class );
    /**
     * volatile, so a loader replaced inside the synchronized method is seen by the unsynchronized
     * reads in createObject and getResourceAsStream.
     */
    private volatile ChangeAwareClassLoader cacl    = null;
    private PathClassFinder             pcf         = null;
    private int                         checkInterval;

    // name of the search path used
    private String                      path        = System.getProperty( "dynamic.classpath" );

    public ObjectFactory()
    {
        super();
        checkInterval = Integer.getInteger( "dynamic.interval" , 0 ).intValue();
        if ( path != null && ! path.equals( "" ) && checkInterval >= 0 )
        {
            pcf = new PathClassFinder( path );
            cacl = new ChangeAwareClassLoader( pcf );
        }
        else
            checkInterval = -1;
        if ( logger.isInfoEnabled() )
            logger.info( "Check interval = " + checkInterval );
    }

    private boolean needCheck()
    {
        if ( checkInterval < 0 ) return false;
        if ( checkInterval == 0 ) return true;
        long now = System.currentTimeMillis();
        // The interval is compared with the time since cacl's last check, measured against
        // System.currentTimeMillis.
        return ( now - cacl.getLastChecked() > checkInterval );
    }

    /**
     * Synchronized, so concurrent callers that find the loader out of date replace it only once.
     */
    private synchronized void ensureClassLoaderUpTodate()
    {
      if ( needCheck() && ! cacl.upToDate() )
      {
          if ( logger.isInfoEnabled() )
              logger.info( "Create new change aware classloader!" );
          cacl = new ChangeAwareClassLoader( pcf );
      }
    }

    public boolean upToDate()
    {
        return ( ! needCheck() || cacl.upToDate() );
    }

    public Object createObject( String clsname ) throws ClassNotFoundException
    {
        try
        {
            if ( checkInterval < 0 )
                  return ( Class.forName( clsname ).newInstance() );
            else
            {
                ensureClassLoaderUpTodate();
                return ( cacl.loadClass( clsname ).newInstance() );
            }
        }
        catch ( Exception ex )
        {
            // Any failure, including a missing no-argument constructor or an exception thrown by
            // it, becomes a ClassNotFoundException carrying only the class name and no cause.
            throw new ClassNotFoundException( clsname );
        }
    }

    public InputStream getResourceAsStream( String name )
    {
        try
        {
            // In ordinary mode, a name without a leading '/' is resolved relative to this class's
            // package, as Class.getResourceAsStream does.
            if ( checkInterval < 0 )
                return ( this.getClass().getResourceAsStream( name ) );
            else
            {
                ensureClassLoaderUpTodate();
                return ( cacl.getResourceAsStream( name ) );
            }
        }
        catch ( Exception ex )
        {
        }
        // A failure in either mode gives null instead of an exception.
        return null;
    }
}
