/*
 * Servlet that receives a Java-serialized request body over HTTP POST, passes it through a
 * pluggable ServiceEntrySpecialProcess and a service component, and writes the serialized result
 * back. init must run first: it reads the Special init parameter and creates the hook object that
 * every doPost call shares. doPost takes the data through readContent, the hook's two request
 * steps, execute and the hook's two response steps, then writes it with writeContent. execute
 * finds the component through getService, which reaches the component manager by reflection
 * through the Bootstrap common loader. Errors raised as HTTPException or
 * ServiceEntrySpecialProcessException end the request with status 500.
 */
package com.dc.eai.entry.http;

import com.dc.eai.data.CompositeData;
import com.dc.eai.entry.ServiceEntrySpecialProcess;
import com.dc.eai.entry.ServiceEntrySpecialProcessException;
import com.dc.eai.service.ServiceResult;
import com.dc.eai.startup.Bootstrap;
import com.dc.util.SerializeHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 远程服务请求接入点
 *
 */
public class ServiceHttpEntry extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private static Log log = LogFactory.getLog(ServiceHttpEntry.class);
	/**
	 * Set once in init and then shared by every request thread; doPost calls it without a null
	 * check, so init must have succeeded.
	 */
	private ServiceEntrySpecialProcess specialProcess = null;
	
	/**
     * 初始化接入服务特殊处理接口
     */
    public void init() {
        //取得套件的初始化参数  
        ServletConfig config = getServletConfig();
        //取得传进来的参数接口名  
        String special = config.getInitParameter("Special");
       
        //实例化接口实现
        Object specialObject = null;
		try {
			// The class named by Special needs a public no-argument constructor; a missing
			// parameter gives a null name, and Class.forName rejects it with a
			// NullPointerException that is not caught here.
			specialObject = Class.forName(special).newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// The three catches above only print, so this check makes init fail instead of leaving
		// specialProcess null.
		if (specialObject == null) throw new IllegalStateException("Special process class could not be instantiated: " + special);
		// A class that does not implement ServiceEntrySpecialProcess fails here with
		// ClassCastException.
		specialProcess = (ServiceEntrySpecialProcess)specialObject;
    }
    
    public void doPost(HttpServletRequest request, HttpServletResponse response) {
		Object data = null;//处理完的请求对象
		Object changedData = null;//执行处理过一次的对象
		CompositeData cd = null;
		ServiceResult result = null;
		String serviceName = null;
		
		if(log.isDebugEnabled()) log.debug("远程服务接入，接收数据..");
		try {
			//将请求数据反序列化为对象
			if(log.isDebugEnabled()) log.debug("远程服务接收数据开始..");
			data = readContent(request);
			
			//接收到数据后特殊处理
			if(log.isDebugEnabled()) log.debug("远程服务接收数据后的特殊处理开始..");
			changedData = specialProcess.afterRecvRequest(data);
			
			//向服务发送前的特殊处理
			if(log.isDebugEnabled()) log.debug("远程服务向服务发送前的特殊处理开始..");
			cd = specialProcess.beforeSendRequest(changedData);
			
			//接收数据后服务识别
			if(log.isDebugEnabled()) log.debug("远程服务接收数据后服务识别开始..");
			// Service lookup gets the raw deserialized object and the CompositeData from
			// beforeSendRequest, not the output of afterRecvRequest.
			serviceName = specialProcess.getServiceName(data,cd);
			
			//请求服务开始
			if(log.isDebugEnabled()) log.debug("远程服务执行开始..");
			result = execute(cd,serviceName);
			if(log.isDebugEnabled()){log.debug("服务执行状态："+result.status());}
			if(log.isDebugEnabled()){log.debug("服务执行结果数据："+result.getOutput());}
			
			//得到请求结果后特殊处理
			if(log.isDebugEnabled()) log.debug("远程服务得到服务结果后的特殊处理开始..");
			// data is reused: from here on it holds the response object instead of the request.
			data = specialProcess.afterRecvResponse(result);
			
			//向请求者返回前特殊处理
			if(log.isDebugEnabled()) log.debug("远程服务向返回前的特殊处理开始..");
			data = specialProcess.beforeSendResponse(data);
			
			//返回数据
			if(log.isDebugEnabled()) log.debug("远程服务返回数据开始..");
			writeContent(response,data);
			if(log.isDebugEnabled()) log.debug("远程服务结束..");
			
		} catch (HTTPException e1) {
			e1.printStackTrace();
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} catch (ServiceEntrySpecialProcessException e2) {
			e2.printStackTrace();
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}

	//执行服务
	private ServiceResult execute(CompositeData cd, String serviceName)  {
		if(log.isDebugEnabled()){log.debug("从容器中获取服务组件["+serviceName+"]");}
		Object service = getService(serviceName);
		
		Object serviceResult = null;
		try {
			// The method is looked up by name on the component's runtime class, so it must be
			// public and take exactly one CompositeData; an exception thrown by the service itself
			// arrives as InvocationTargetException.
			serviceResult = service.getClass().getMethod("execute",new Class[]{CompositeData.class}).invoke(service,new Object[]{cd});
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			throw new HTTPException("Service Execute Error", e);
		} catch (SecurityException e) {
			e.printStackTrace();
			throw new HTTPException("Service Execute Error", e);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new HTTPException("Service Execute Error", e);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			throw new HTTPException("Service Execute Error", e);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new HTTPException("Service Execute Error", e);
		}
		return (ServiceResult)serviceResult;
	}
	
	//从组件容器中获取服务实例对像
	private Object getService(String serviceName){
		//取出组件管理对象实例
		Class cmgetter = null;
        try {
            // Both manager classes are loaded through the Bootstrap common loader and reached only
            // by reflection, so this servlet has no compile-time link to them.
            cmgetter = Bootstrap.getCommonLoader().loadClass("com.dc.eai.component.ComponentManagerGetter");
        } catch (ClassNotFoundException e2) {
            e2.printStackTrace();
            throw new HTTPException("LoadClass Error", e2);
        }
		Object cmo = null;
		try {
			// getManager is called as a static method, hence the null target; failures in this
			// block are only printed and leave cmo null.
			cmo = cmgetter.getMethod("getManager",null).invoke(null,null);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		//将实例作为参数，调用管理器的方法
		Class cm = null;
        try {
            cm = Bootstrap.getCommonLoader().loadClass("com.dc.eai.component.ComponentManager");
        } catch (ClassNotFoundException e2) {
            e2.printStackTrace();
            throw new HTTPException("LoadClass Error", e2);
        }
		Object svrcmp = null;
		try {
			// getComponent is invoked on the manager instance with the service name; as above, a
			// failure only prints and null is returned.
			svrcmp = cm.getMethod("getComponent", new Class[]{String.class}).invoke(cmo,serviceName);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} 
		return svrcmp;
	}

	/**
	 * 读取请求内容并反序列化为对象
	 * @param request
	 * @return 反序列化后的对象
	 */
	private Object readContent(HttpServletRequest request) {
		Object o = null;
		InputStream input = null;
		ObjectInputStream ois = null;
		try {
			input = request.getInputStream();
		} catch (IOException e) {
			HTTPException he = new HTTPException("GetInputStream Error", e);
			he.addScene("request", request);
			throw he;
		}
		
		try {
			ois = new ObjectInputStream(input);
			// The filter must be set before readObject, because ObjectInputStream refuses a new
			// filter once reading has begun; it is then applied to the classes met while the body
			// is decoded.
			ois.setObjectInputFilter(SerializeHelper.MESSAGE_FILTER);
			o = ois.readObject();
			ois.close();
			return o;
		} catch (ClassNotFoundException e) {
			HTTPException he = new HTTPException("FoundClass Error", e);
			he.addScene("Object", o);
			throw he;
		} catch (IOException e) {
			HTTPException he = new HTTPException("ReadInput Error", e);
			he.addScene("InputStream", ois);
			throw he;
		}
	}
	
	/**
	 * 输出内容方法(向客户端输出)
	 * @param response
	 * @param data
	 */
	private void writeContent(HttpServletResponse response, Object data) {
		OutputStream os = null;
		ObjectOutputStream objout = null;
		try {
			os = response.getOutputStream();
		} catch (IOException e) {
			HTTPException he = new HTTPException("GetOutputStream Error", e);
			he.addScene("response", response);
			throw he;
		}
		
		try {
			objout = new ObjectOutputStream(os);
			objout.writeObject(data);
			// flush moves the bytes buffered in ObjectOutputStream into the response before the
			// servlet stream is closed.
			objout.flush();
			if(log.isDebugEnabled()){log.debug("成功返回响应！");}
			os.close();
		} catch (IOException e) {
			HTTPException he = new HTTPException("WriteOutput Error", e);
			he.addScene("OutputStream", objout);
			throw he;
		}
	}
}
