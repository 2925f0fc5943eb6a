/*
 * Runnable that starts one ServiceEntryImpl on whatever thread runs it, which binds that entry
 * into the RMI registry again; its log lines appear under the ServiceEntryImpl category.
 */
package com.dc.eai.entry.rmi;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ServiceEntryActor  implements Runnable {
	ServiceEntryImpl entry = null;
    private static Log log = LogFactory.getLog(ServiceEntryImpl.class);

	/**
     * 构造方法
     * @param entryImpl 参数服务接入实现类
     */
    public ServiceEntryActor(ServiceEntryImpl entryImpl) {
		entry = entryImpl;
	}
	
	/**
     * run方法
     */
	public void run() {
		if(log.isInfoEnabled()){log.info("服务接入开始加载："+entry.getConfig().getServiceName());}
		entry.start();
		if(log.isInfoEnabled()){log.info("服务接入加载完毕。");}
	}
}
