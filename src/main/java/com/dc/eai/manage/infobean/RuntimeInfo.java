/*
 * Tracks per-name runtime statistics in six static synchronized maps that hold CmpInfoBean values
 * keyed by name. The statistics are a call count, success and failure counts, and a running time
 * figure. Callers pass one of these maps to the add and set methods, which create the entry on
 * first use, and the get methods read it back. The update methods are static synchronized, so they
 * all lock the RuntimeInfo class. As a result, each read-modify-write of a counter finishes before
 * another begins.
 */
package com.dc.eai.manage.infobean;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RuntimeInfo
{	
	private static Map channelMap = Collections.synchronizedMap(new HashMap(11));
	private static Map serviceMap = Collections.synchronizedMap(new HashMap(21));
	private static Map serverMap = Collections.synchronizedMap(new HashMap(11));
	private static Map adapterMap = Collections.synchronizedMap(new HashMap(11));
	private static Map passthroughMap = Collections.synchronizedMap(new HashMap(11));
	private static Map normaldispatchMap = Collections.synchronizedMap(new HashMap(11));
	
	public static Map getAdapterMap()
	{
		return adapterMap;
	}
	public static synchronized void setAdapterMap(Map adapterMap)
	{
		RuntimeInfo.adapterMap = adapterMap;
	}
	public static Map getChannelMap()
	{
		return channelMap;
	}
	public static synchronized void setChannelMap(Map channelMap)
	{
		RuntimeInfo.channelMap = channelMap;
	}
	public static Map getNormaldispatchMap()
	{
		return normaldispatchMap;
	}
	public static synchronized void setNormaldispatchMap(Map normaldispatchMap)
	{
		RuntimeInfo.normaldispatchMap = normaldispatchMap;
	}
	public static Map getPassthroughMap()
	{
		return passthroughMap;
	}
	public static synchronized void setPassthroughMap(Map passthroughMap)
	{
		RuntimeInfo.passthroughMap = passthroughMap;
	}
	public static Map getServerMap()
	{
		return serverMap;
	}
	public static synchronized void setServerMap(Map serverMap)
	{
		RuntimeInfo.serverMap = serverMap;
	}
	public static Map getServiceMap()
	{
		return serviceMap;
	}
	public static synchronized void setServiceMap(Map serviceMap)
	{
		RuntimeInfo.serviceMap = serviceMap;
	}
	/**
	 * The first call for a name stores a new bean with count 1, and later calls increment the
	 * stored bean. The other add methods follow the same pattern for their own counter.
	 */
	public static synchronized void addCount(Map cm,String name)
	{
		CmpInfoBean bean = (CmpInfoBean)cm.get(name);
		if(bean==null)
		{	CmpInfoBean bean1 = new CmpInfoBean();
			bean1.setCount(1);
			bean1.setName(name);
			cm.put(name,bean1);
		}
		else
		{
			bean = (CmpInfoBean)cm.get(name);
			bean.setCount(bean.getCount()+1);
		}
		
	}
	public static synchronized void addSucccount(Map cm,String name)
	{
		CmpInfoBean bean = (CmpInfoBean)cm.get(name);
		if(bean==null)
		{	CmpInfoBean bean1 = new CmpInfoBean();
			bean1.setSucccount(1);
			bean1.setName(name);
			cm.put(name,bean1);
		}
		else
		{
			bean = (CmpInfoBean)cm.get(name);
			bean.setSucccount(bean.getSucccount()+1);
		}
	}
	public static synchronized void addFailcount(Map cm,String name)
	{
		CmpInfoBean bean = (CmpInfoBean)cm.get(name);
		if(bean==null)
		{	CmpInfoBean bean1 = new CmpInfoBean();
			bean1.setFailcount(1);
			bean1.setName(name);
			cm.put(name,bean1);
		}
		else
		{
			bean = (CmpInfoBean)cm.get(name);
			bean.setFailcount(bean.getFailcount()+1);
		}	
	}
	/**
	 * est is the elapsed time endTime-beginTime. A stored figure of 0 counts as unset and is
	 * replaced by est. Otherwise the new figure is the mean of the old one and est, so recent
	 * samples weigh more. Example: 100, then a sample of 300, gives 200; a further sample of 100
	 * gives 150.
	 */
	public static synchronized void setAvgTime(Map cm,String name,long beginTime,long endTime)
	{
		CmpInfoBean bean = (CmpInfoBean)cm.get(name);
		long est=endTime-beginTime;
		if(bean==null)
		{	CmpInfoBean bean1 = new CmpInfoBean();
			bean1.setAvgruntime(est);
			bean1.setName(name);
			cm.put(name,bean1);
		}
		else
		{
			bean = (CmpInfoBean)cm.get(name);
			if(bean.getAvgruntime()==0)
				bean.setAvgruntime(est);
			else
				bean.setAvgruntime((bean.getAvgruntime()+est)/2);
		}
	}
	/**
	 * Throws NullPointerException when no bean exists for the name, because there is no null
	 * check. The other get methods behave the same way.
	 */
	public static int getCount(Map cm,String name)
	{	
		CmpInfoBean bean = (CmpInfoBean)cm.get(name);
		return bean.getCount();
	}
	public static int getSuccount(Map cm,String name)
	{
		CmpInfoBean bean = (CmpInfoBean)cm.get(name);
		return bean.getSucccount();
	}
	public static int getFailcount(Map cm,String name)
	{
		CmpInfoBean bean = (CmpInfoBean)cm.get(name);
		return bean.getFailcount();
	}
	public static long getAvgTime(Map cm,String name)
	{
		CmpInfoBean bean = (CmpInfoBean)cm.get(name);
		return bean.getAvgruntime();
	}
	
}
