/*
 * Keeps a first-in, first-out list of free work ports: get takes the oldest or 0 when empty, and
 * put returns a port unless it is already listed.
 */
package com.symetor.eai.adapter.tcp;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class WorkPortPool {

	/**
	 * The list is static, so every instance shares it and each constructor appends its range to
	 * the same list.
	 */
	private static List workpool = Collections.synchronizedList(new LinkedList());
	
	public WorkPortPool(int base,int length) throws Exception
	{
		if(base<=0||base>=65536)
		{
			throw new Exception(new StringBuffer().append("不正确的基准工作端口").append(base).toString());
		}
		// Keeping base+length below 65536 makes the last port, base+length-1, at most 65534.
		if (length<=0||base+length>=65536)
		{
			throw new Exception(new StringBuffer().append("不正确的工作端口长度").append(length).toString());
		}
		for(int i=0;i<length;i++)
		{
			workpool.add(i,new Integer(base+i));
		}

	}
	
	public int get()
	{
		int workport;
		if(!workpool.isEmpty()){
			workport = ((Integer)workpool.remove(0)).intValue();
		}else{
			workport = 0;
		}
		return workport;
	}
	
	public boolean put(int port)
	{
		if(!check(port)){
			workpool.add(new Integer(port));
			return true;
		}else{
			return false;
		}
	}
	
	public boolean check(int port)
	{
		boolean exist=false;
		// Iterating a synchronized list needs its lock held, as the Collections API requires.
		synchronized(workpool){
		Iterator iterator=workpool.iterator();
		int tempport=0;
		while(iterator.hasNext()){
			tempport=((Integer)iterator.next()).intValue();
			if(tempport==port)
				exist=true;
		}
		}
		return exist;
	}
	
}
