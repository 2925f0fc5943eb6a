/*
 * Calls the Tuxedo service "transfer" through an output port of the current thread's process model
 * and returns the data bytes of the reply. Like the socket adapter, it needs
 * BPMContextCache.associate to have run on the calling thread, and setConfig to supply the port
 * name before doComm.
 */
package com.dc.eai.adapter.connector.tuxedo;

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

import vtTuxedoEvents.TuxedoEventsHelper;

/**
 * 
 * Tuxedo 适配器
 *
 */
public class TuxedoAdapter implements Adapter {
	private static Log log = LogFactory.getLog(TuxedoAdapter.class);
    private AdapterConfig config;
    
    /* 
     * (non-Javadoc)
     * @see com.dc.eai.adapter.Adapter#doComm(java.lang.Object)
     */
    public Object doComm(Object requestData) {
	    // The config name is used directly as the output port name on the process context.
	    String portName = config.getName();
		if(log.isDebugEnabled()){
			log.debug("@@@@@开始从BPMContextCache中获取上下文关系；portName is: "+portName);
		}
		ProcessModelContext ctx = BPMContextCache.get();
		if(log.isDebugEnabled()){
			log.debug("@@@@@从BPMContextCache中获取上下文关系"+ctx);
		}
		try {
			RequestListener port = ctx.getOutputPortRequestListener(portName);
			
	    	ParameterContainerDef tuxedoCarrayRequest = (ParameterContainerDef) TuxedoEventsHelper.getMetaObject().findDef("tuxedoCarrayRequest");
	    	// The event has three parameters, in the order of the "tuxedoCarrayRequest"
	    	// definition: the service "transfer", the buffer type "CARRAY", then the request
	    	// payload.
	    	EventBody requestEvent = EventLib.createEventFromJavaObjects(tuxedoCarrayRequest, new Object[] {"transfer", "CARRAY", requestData});
	    	
	    	if(log.isDebugEnabled()){
				log.debug("@@@@@create requestEvent is: "+requestEvent);
				log.debug("@@@@@call Tuxedo service is: "+"transfer");
			}
	    	// A single reply event is expected here, not an array as in the socket adapter. Its
	    	// "data" parameter is returned as byte[].
	    	EventBody returnValue =(EventBody) port.request(requestEvent);
	    	byte[] value = (byte[]) returnValue.getJavaParameter("data");
	    	if(log.isDebugEnabled()){
				// The bytes are decoded with the platform default charset only to build this log
				// line; the returned array is the raw value.
				log.debug("@@@@@Tuxedo执行结束,returnData is: "+new String(value));
			}
	    	return value;
		}catch (ContainerException e1) {
			if(log.isErrorEnabled()){
				log.error("适配器初始化异常");
			}
			
			// ContainerException becomes AdapterInitException. Anything else, such as a null
			// context or an unexpected reply type, becomes AdapterConnectException.
			throw new AdapterInitException(e1);
		} catch (Exception e2) {
			if(log.isErrorEnabled()){
				log.error("适配器连接异常");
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
	 * @param config the config to set
	 */
	public void setConfig(AdapterConfig config) {
		this.config = config;
	}
    
    
}
