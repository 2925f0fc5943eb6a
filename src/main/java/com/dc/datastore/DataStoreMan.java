/*
 * Keeps named DataStore configurations and gives each thread its own DataStore per name, built on
 * the first request and reused after that. A single instance, created by getInstance, also runs on
 * a daemon thread that periodically force-closes the DataStores of threads that have died; dispose
 * does the same at once for the calling thread. Configurations live in a static map shared by all
 * threads, while the per-thread maps live in a ThreadLocal.
 */
package com.dc.datastore;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DataStoreMan implements Runnable
{
    /**
     * Config Properties keyed by their name property; the map is synchronized because any thread
     * may add or read configs.
     */
    private static Map db_conf_s = Collections.synchronizedMap(new HashMap(5));
    private static Log logger = LogFactory.getLog(DataStore.class);
    private static DataStoreMan single = null;
    /**
     * Per-thread map from configuration name to that thread's DataStore.
     */
    private static ThreadLocal maps = new ThreadLocal();
    /**
     * Passed to Thread.sleep, so it is in milliseconds: 30 means a scan about every 30 ms.
     */
    public static long CHECK_CYC = 30; // 检查间隔
    /**
     * Owning thread of every DataStore created by getDataStore, read by the scanner.
     */
    private Map ds2thread = Collections.synchronizedMap(new HashMap(101));

    public static synchronized DataStoreMan getInstance()
    {
        if (single == null)
        {
            single = new DataStoreMan();
            // the scan of run() closes the DataStores of threads that have died
            Thread scanner = new Thread(single, "DataStoreMan");
            scanner.setDaemon(true);
            scanner.start();
        }
        return single;
    }

    public void addConfig(Properties p)
    {
        // A later config with the same name replaces the earlier one. Threads that already hold a
        // DataStore for that name pick it up on their next getDataStore call.
        String name = p.getProperty("name");
        if (name == null)
            throw new NullPointerException("db access name not defined");
        db_conf_s.put(name, p);
    }

    public DataStore getDataStore(String name)
    {
        if (name == null || "".equals(name))
            throw new NullPointerException("DataSource name cannot be empty");

        Map m = (Map) maps.get();
        if (m == null)
        {
            m = new HashMap(5);
            maps.set(m);
        }
        // The thread's cached DataStore is checked before the config, so the missing-config error
        // below only arises on a thread's first request for a name.
        DataStore ds = (DataStore) m.get(name);

        Properties p = (Properties) db_conf_s.get(name);

        // BEGIN -- FOR DEBUG --

        if (logger.isDebugEnabled() && p != null)
        {
            logger.debug("The DB source is " + name + "...................");
            Iterator ite = p.keySet().iterator();
            while (ite.hasNext())
            {
                String tmpname = (String) ite.next();
                // password values are masked in the debug output
                String vale = tmpname.toLowerCase().indexOf("password") >= 0 ? "******"
                        : (String) p.get(tmpname);

                logger.debug("The DB properties key is" + tmpname + ",value is " + vale
                        + "........");
            }
        }
        // END -- FOR DEBUG --

        if (ds == null)
        {
            if (p == null)
            {
                throw new NullPointerException("db config not defined here for name of ["
                        + name + "]");
            }

            DataStoreInterface dsimpl = new JDBCDataStoreImpl(p);
            ds = new DataStore(dsimpl);
            ds.setName(name);
            m.put(name, ds);
            ds2thread.put(ds, Thread.currentThread());
            if (logger.isInfoEnabled())
            {
                logger.info("获取创建" + ds);
            }
        }
        else
        {

            if (logger.isDebugEnabled())
            {
                logger.debug("获取DataStore,name=" + ds.getName());

            }

            // A reused DataStore has the current config pushed to it on every call.
            ds.setProperties(p);

        }
        return ds;
    }

    /**
     * Scans ds2thread and force-closes, and forgets, each DataStore whose mapped thread is no
     * longer alive. getInstance runs it on a daemon thread; the loop has no exit.
     */
    public void run()
    {
        while (true)
        {
            try
            {

                // Iterating a synchronizedMap's key set requires holding the map's own lock, which
                // also stops getDataStore from adding entries mid-scan.
                synchronized (ds2thread)
                {
                    Iterator iter = ds2thread.keySet().iterator();
                    while (iter.hasNext())
                    {
                        DataStore dsi = (DataStore) iter.next();
                        Thread t = (Thread) ds2thread.get(dsi);
                        if (!t.isAlive())
                        {
                            if (logger.isDebugEnabled())
                            {
                                logger.debug("开始关闭死亡线程占用的连接" + dsi);
                            }
                            iter.remove();
                            // The entry is removed before finalize, which calls close(true) on the
                            // DataStore.
                            dsi.finalize();
                        }
                    }
                }
                Thread.sleep(CHECK_CYC);
            }
            catch (Throwable e)
            {
                // ignored, keep checking
            }
        }
    }

    public void dispose()
    {
        Map m = (Map) maps.get();
        Iterator iter = m.keySet().iterator();
        if (logger.isInfoEnabled())
        {
            logger.info("销毁当前线程的数据库连接");
        }

        while (iter.hasNext())
        {
            Object access = iter.next();
            DataStore ds = (DataStore) m.get(access);
            try
            {
                ds.finalize();
            }
            catch (Throwable e)
            {
            }
        }
        // Clearing the map means the thread's next getDataStore call builds fresh DataStores.
        m.clear();
    }
}
