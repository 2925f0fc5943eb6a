/*
 * Supplies platform serial ids as an eagerly created singleton that JournalServiceProxy calls once
 * for each new id. id takes the next id from SerialIdQueue. length peeks at the queue without
 * taking an id and caches the length it finds.
 */
package com.dc.eai.service.journal;

import com.dc.eai.data.CompositeData;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 获得平台跟踪流水号的类
 * 
 */
public class SerialIdGenerator implements IdGenerator {
	
	private Log	log	= LogFactory.getLog(SerialIdGenerator.class);
	
	/**
	 * 平台跟踪号的长度
	 */
	private int	idLength;
	
	/**
	 * The instance is created when the class loads, and the private constructor keeps it the only
	 * instance.
	 */
	private static SerialIdGenerator	idGenerator	= new SerialIdGenerator();
	
	/**
	 * 取得单例
	 * 
	 * @return 流水号生成器
	 */
	public static SerialIdGenerator getInstance() {
		return idGenerator;
	}
	
	private SerialIdGenerator() {
		
	}
	
	/**
	 * 取得新生成的流水号
	 * 
	 * @see com.dc.eai.service.journal.IdGenerator#id()
	 */
	public String id() {
		// Each call takes a new id from the queue.
		String id = SerialIdQueue.getSerialId();
		if (log.isDebugEnabled()) {
	    log.debug(new StringBuffer("获取的平台跟踪号=[").append(id).append("]").toString());
	  }
		return id;
	}
	
	/**
	 * 取得流水号的长度
	 * 
	 * @see com.dc.eai.service.journal.IdGenerator#length()
	 */
	public int length() {
		// A zero length means it has not been computed yet; the first call caches the length of
		// the next queued id.
		if (idLength == 0) {
			idLength = SerialIdQueue.peekSerialId().length();
		}
		return idLength;
	}
	
	/* (non-Javadoc)
	 * @see com.dc.eai.service.journal.IdGenerator#setContext(com.dc.eai.data.CompositeData)
	 */
	public void setContext(CompositeData context) {
		//还没实现，内部服务无需实现
	}
	
}
