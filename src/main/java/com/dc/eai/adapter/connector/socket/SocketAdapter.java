/*
 * Sends a request through an output port of the current thread's process model and returns the
 * reply bytes. The config's name selects the port. doComm reads the context that
 * BPMContextCache.associate stored for the calling thread, so associate must run first on that
 * same thread. setConfig must also run before doComm.
 */
package com.dc.eai.adapter.connector.socket;

import com.dc.eai.adapter.Adapter;
import com.dc.eai.adapter.AdapterConnectException;
import com.dc.eai.adapter.AdapterInitException;
import com.dc.eai.adapter.connector.BPMContextCache;
import com.dc.eai.config.AdapterConfig;
import com.vitria.bpe.process.ProcessModelContext;
import com.vitria.container.exception.ContainerException;
import com.vitria.fc.flow.EventBody;
import com.vitria.fc.flow.RequestListener;
import com.vitria.fc.meta.ParameterContainerDef;
import com.vitria.jct.EventLib;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import vtEvents.BasicEventsHelper;

/**
 * 
 * Socket 适配器
 *
 */
public class SocketAdapter implements Adapter {
    private static Log log = LogFactory.getLog(SocketAdapter.class);
    private AdapterConfig config;
    
    /* (non-Javadoc)
     * @see com.dc.eai.adapter.Adapter#doComm(java.lang.Object)
     */
    public Object doComm(Object requestData) {
	    String portName = config.getName();
		if(log.isInfoEnabled()){
			log.info("SocketAdapter执行命令开始");
		}
		if(log.isDebugEnabled()){
			log.debug("@@@@@开始从BPMContextCache中获取上下文关系");
		}
		// Null when associate never ran on this thread; the NullPointerException on the next call
		// is caught below and rethrown as AdapterConnectException.
		ProcessModelContext ctx = BPMContextCache.get();
		if(log.isDebugEnabled()){
			log.debug("@@@@@从BPMContextCache中获取上下文关系"+ctx);
		}
		
		try {
			RequestListener port = ctx.getOutputPortRequestListener(portName);
			if(log.isDebugEnabled()){
				log.debug("@@@@@got port is: "+port);
			}
			
			// The request object becomes the single parameter of an event built from the
			// "byteArrayEvent" definition.
			ParameterContainerDef carrayEvent= (ParameterContainerDef) BasicEventsHelper.getMetaObject().findDef("byteArrayEvent");
			EventBody requestEvent = EventLib.createEventFromJavaObjects(carrayEvent, new Object[] {requestData});
			
			if(log.isDebugEnabled()){
				log.debug("@@@@@create requestEvent is: "+requestEvent);
			}
			
			
			EventBody[] returnValue =(EventBody[]) port.request(requestEvent);

			
			// The reply is expected as an array of events. Only the first parameter of the first
			// event is returned, cast to byte[]. An empty array or another type fails with an
			// exception that becomes AdapterConnectException.
			byte[] returnData = (byte[]) returnValue[0].getJavaParameters()[0];
			
			return returnData;
		} catch (ContainerException e1) {
			e1.printStackTrace();
			if(log.isErrorEnabled()){
				log.error("@@@@@捕获异常：ContainerException",e1);
			}
			// Container failures map to AdapterInitException. Every other exception, including
			// failed casts and a missing context, maps to AdapterConnectException. Each is also
			// logged and printed first.
			throw new AdapterInitException(e1);
		} catch (Exception e2) {
			e2.printStackTrace();
			if(log.isErrorEnabled()){
				log.error("@@@@@捕获异常：Exception",e2);
			}
			if(log.isInfoEnabled()){
				log.info("SocketAdapter执行命令结束");
			}
			throw new AdapterConnectException(e2);
		}
}

    /* (non-Javadoc)
     * @see com.dc.eai.adapter.Adapter#getConfig()
     */
    public AdapterConfig getConfig() {
        return config;
    }


	/**
	 * 适配器配置
	 * @param config the config to set
	 */
	public void setConfig(AdapterConfig config) {
		this.config = config;
	}
    
    
    

    
}
