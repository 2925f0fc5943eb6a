/*
 * Sends a CompositeData request to a remote service over an HTTP URL connection and returns the
 * reply as a ServiceResult. doComm reads the remoteurl attribute from the AdapterConfig set
 * through setConfig and stores it in a field. It then encrypts the request with
 * DataProcess.encryptData and passes it to doService. doService writes the encrypted request as
 * one Java-serialized object and reads one serialized object back through
 * SerializeHelper.MESSAGE_FILTER. URL parsing, connecting, sending and receiving each wrap their
 * failure in their own adapter exception, with a scene text and the URL.
 */
package com.dc.eai.adapter.http;

import com.dc.eai.adapter.Adapter;
import com.dc.eai.adapter.AdapterConnectException;
import com.dc.eai.adapter.AdapterInitException;
import com.dc.eai.adapter.AdapterReceiveDataException;
import com.dc.eai.adapter.AdapterSendDataException;
import com.dc.eai.config.AdapterConfig;
import com.dc.eai.data.CompositeData;
import com.dc.eai.security.DataProcess;
import com.dc.eai.service.ServiceResult;
import com.dc.util.SerializeHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *  提供调用远程服务平台HTTP 适配器
 */
public class SecurityRemoteServiceHttpAdapter implements Adapter {
	private String remoteurl = "";
	private static Log log =
		LogFactory.getLog(
			SecurityRemoteServiceHttpAdapter.class);
	private AdapterConfig config;
	/* (non-Javadoc)
	 * @see com.dc.eai.adapter.Adapter#doComm(java.lang.Object)
	 */
	public Object doComm(Object obj) {
		if (log.isDebugEnabled())
			log.debug("读取远程服务HTTP适配器配置开始");
		// setConfig must have been called first. The attribute is read again on every call, so a
		// changed config takes effect on the next request.
		config = getConfig();
		remoteurl = config.getAttribute("remoteurl");
		// A null or empty URL fails here, before encryption or any network use.
		if ("".equals(remoteurl) || remoteurl == null){
			throw new IllegalArgumentException("远程服务器 remoteurl 为空！");
		}else{
			if (log.isDebugEnabled())
				log.debug("remoteurl="+remoteurl);
		}
		// Any argument other than a CompositeData throws ClassCastException here.
		CompositeData request=(CompositeData)obj;
		request=DataProcess.encryptData(request);
		if(log.isInfoEnabled()) log.info("加密后数据："+request);
		return doService(request);
	}
	/* (non-Javadoc)
	 * @see com.dc.eai.adapter.Adapter#setConfig(com.dc.eai.config.AdapterConfig)
	 */
	public void setConfig(AdapterConfig config) {
		this.config = config;
	}
	/* (non-Javadoc)
	 * @see com.dc.eai.adapter.Adapter#getConfig()
	 */
	public AdapterConfig getConfig() {
		return config;
	}
	/**
	 * Reads the URL from the remoteurl field that doComm set, not from a parameter.
	 */
	private Object doService(CompositeData req){
		URL httpUrl=null;
		try {
			httpUrl = new URL(remoteurl);
		} catch (MalformedURLException e1) {
			AdapterInitException ie = new AdapterInitException(e1);
			ie.addScene("获取URL请求失败！", "remoteurl=[" + remoteurl + "]");
			throw ie;
		}
		URLConnection urlcon=null;
		
		try {
			urlcon = httpUrl.openConnection();
		} catch (IOException e1) {
			AdapterConnectException ce = new AdapterConnectException(e1);
			ce.addScene("调用远程服务连接失败！", "remoteurl=[" + remoteurl + "]");
			throw ce;
		}

		ObjectOutputStream objout=null;
		try{
			// Output must be enabled before getOutputStream is called; for an http URL this also
			// makes the request a POST.
			urlcon.setDoOutput(true);
			urlcon.setUseCaches(false);
			
			OutputStream outs =urlcon.getOutputStream();
			objout = new ObjectOutputStream(outs);
			objout.writeObject(req);
			objout.close();
		}catch(IOException e){
			AdapterSendDataException se = new AdapterSendDataException(e);
			// Only the first 28 characters of the URL go into the scene. Math.min keeps substring
			// in range, so a 20-character URL is shown whole.
			se.addScene("远程服务发送请求失败！服务未启动或启动时发生异常!", "remoteurl=[" + remoteurl.substring(0,Math.min(28,remoteurl.length())) + "]");
			throw se;
		}finally{
			try{
				if(objout!=null)
					objout.close();
			}catch(IOException e){
				AdapterSendDataException se = new AdapterSendDataException(e);
				se.addScene("远程服务发送请求后关闭连接失败！", "remoteurl=[" + remoteurl.substring(0,Math.min(28,remoteurl.length())) + "]");
				throw se;
		}
	}
		ObjectInputStream objIuput=null;
		Object objResp=null;
		try{
			// Asking for the input stream completes the request and reads the response.
			InputStream instr = urlcon.getInputStream();
			objIuput = new ObjectInputStream(instr);
			// The filter must be set before readObject. A class it rejects raises
			// InvalidClassException, which is an IOException and lands in the first catch below.
			objIuput.setObjectInputFilter(SerializeHelper.MESSAGE_FILTER);
			objResp = objIuput.readObject();
			objIuput.close();
		}catch (IOException e){
			AdapterReceiveDataException re = new AdapterReceiveDataException(e);
			re.addScene("远程服务接受请求失败！", "remoteurl=[" + remoteurl.substring(0,Math.min(28,remoteurl.length())) + "]");
			throw re;
		}catch (ClassNotFoundException e1) {
			AdapterReceiveDataException re = new AdapterReceiveDataException(e1);
			re.addScene("远程服务接受请求,获取对象失败！", "remoteurl=[" + remoteurl + "]");
			throw re;
		}finally{
			try{
				if(objIuput!=null)
					objIuput.close();
			}catch(IOException e){
				AdapterReceiveDataException se = new AdapterReceiveDataException(e);
				se.addScene("远程服务接收请求后关闭连接失败！", "remoteurl=[" + remoteurl.substring(0,Math.min(28,remoteurl.length())) + "]");
				throw se;
		}
	}
		// A reply of any other type throws ClassCastException; a null reply is returned as null.
		ServiceResult serviceResult = (ServiceResult) objResp;
	
		return serviceResult;
		
	}
}
