/*
 * Performs a reversal synchronously in the calling thread by running a task from
 * ReverseTaskFactory and returning its ReverseResult.
 */
package com.dc.eai.service.reverse;

import com.dc.eai.config.ErrorAction;
import com.dc.eai.service.reverse.exception.ReverseException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 用途 : 同步冲正
 */
public class SynReverse implements Reverse {
	
	private static final Log log = 
		LogFactory.getLog(SynReverse.class);
	
	/**
	 * 类SynReverse的构造函数
	 */
	public SynReverse() {
		
	}

    /* (non-Javadoc)
     * @see com.dc.eai.service.reverse.Reverse#reverse(java.lang.String, com.dc.eai.config.ErrorAction)
     */
    public ReverseResult reverse(String serialId, ErrorAction errorAction) {
    	if(log.isDebugEnabled())
    		log.debug("同步冲正处理开始");		
    	
    	ReverseResult result = null;
    	if(log.isDebugEnabled())
    		log.debug("获取冲正任务");
		// A task is fetched from the factory on every call.
		ReverseTask task = ReverseTaskFactory.getReverseTask();
    	
		if(log.isDebugEnabled())
			log.debug("执行冲正任务");
		// Any exception from the task becomes a REVERSE_FAILED result carrying a ReverseException
		// with the serial id, so callers get a result instead of an exception.
		try {
			result = task.execute(serialId, errorAction);
			if(log.isDebugEnabled())
				log.debug("冲正执行结果=[" + result.getStatus().getName() + "]");
		} catch (Exception e) {
			result = new ReverseResult();
			result.setException(new ReverseException("同步冲正执行异常", serialId, e));
			result.setStatus(ReverseStatus.REVERSE_FAILED);
			return result;
		}
			
    	if(log.isDebugEnabled())
    		log.debug("同步冲正处理结束");
    	
    	return result;
    }

}
