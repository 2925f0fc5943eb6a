/*
 * Runs a named service in the same process: execute checks its arguments, getComponent finds the
 * service through a component manager reached by reflection via Bootstrap's common loader, and the
 * service's public execute(CompositeData) is then called reflectively. Bad arguments or an unknown
 * service give null, while a failing call gives an ERROR ServiceResult holding the exception.
 */
package com.dc.eai.entry.api;

import com.dc.eai.data.CompositeData;
import com.dc.eai.service.ServiceResult;
import com.dc.eai.service.ServiceResultStatus;
import com.dc.eai.startup.Bootstrap;

import java.lang.reflect.Method;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * ClassName:ServiceInvokeImpl <br>
 * Function: 本地调用服务实现类.
 */
public class ServiceInvokeImpl implements ServiceInvoke {
    private static Log log = LogFactory.getLog(ServiceInvokeImpl.class);

    /**
     *  
     * @see com.dc.eai.entry.api.ServiceInvoke#execute(java.lang.String,com.dc.eai.data.CompositeData)
     */
    @SuppressWarnings("unchecked")
    public ServiceResult execute(String serviceName, CompositeData data) {
    	ServiceResult result = null;
    	// A null name fails the first test, since equals on the literal returns false for null,
    	// but the second test catches it.
    	if(("".equals(serviceName))||(null == serviceName)||(null == data)){
    		if(log.isErrorEnabled()){
    			log.error(new StringBuffer().append("ServiceInvoke:").append("调用服务的参数不合法!").toString());
    		}    		
    		return result;
    	}
    	//先得到服务
    	Object service = getService(serviceName);
    	// Reached both when the manager has no such service and when the reflective lookup failed,
    	// since getComponent returns null in both cases.
    	if(null == service){
    		if(log.isErrorEnabled()){
    			log.error(new StringBuffer().append("ServiceInvoke:").append("未找到服务[").append(serviceName).append("]").toString());
    		}
    		return result;
    	}
    	if(log.isInfoEnabled()){
    		log.info(new StringBuffer().append("ServiceInvoke：").append("得到的服务是[").append(service.getClass().getName()).append("]").toString());
    	}
    	try{
    		//调用服务的execute方法
    		Method m = service.getClass().getMethod("execute",com.dc.eai.data.CompositeData.class);
    		if(log.isInfoEnabled()){
    			log.info(new StringBuffer().append("ServiceInvoke：").append("所要调用的方法是[").append(m.getName()).append("]").toString());
    		}
    		// An exception thrown by the service arrives wrapped in InvocationTargetException, and
    		// a return value that is not a ServiceResult fails this cast; both end in the catch
    		// below.
    		result = (ServiceResult)m.invoke(service, data);
    	}catch(Exception e){
    		e.printStackTrace();
    		// the caller sees the failure: an error result that carries the exception
    		result = new ServiceResult();
    		result.setStatus(ServiceResultStatus.ERROR);
    		result.setException(e);
    	}
    	return result;
    }
    
    /**
     * 
     * Method: getService <br>
     * Description: 得到对应的服务.<br>
     * 
     * @param name
     * @return
     */
    private Object getService(String name) {
    	Object obj = getComponent(name);
    	return obj;
    }
    
    /**
     * 
     * Method: getComponent <br>
     * Description:根据服务名称从ComponentManager中得到某一个服务 <br>
     * 
     * @param name
     * @return
     */
    private Object getComponent(String name){
    	Object component = null; 
    	try{
    		Class cmgetter = Bootstrap.getCommonLoader().loadClass("com.dc.eai.component.ComponentManagerGetter");
    		// A null target makes this a static call; the manager it returns is the receiver for
    		// getComponent two lines below.
    		Object obj = cmgetter.getMethod("getManager", null).invoke(null, null);
    		Class cm = Bootstrap.getCommonLoader().loadClass("com.dc.eai.component.ComponentManager");
    		component = cm.getMethod("getComponent", String.class).invoke(obj, name);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return component;
    }

}
