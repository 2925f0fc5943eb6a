/*
 * Sends a CompositeData to a remote HTTP endpoint as one Java-serialized object and reads back one
 * serialized object, which it returns as a ServiceResult. doComm reads the remoteurl attribute
 * from the adapter config on every call, so setConfig must come first. Each stage (URL parsing,
 * connecting, sending, receiving) wraps its failure in its own adapter exception, with a scene
 * that shows the URL.
 */
package com.dc.eai.adapter.http;

import com.dc.eai.adapter.Adapter;
import com.dc.eai.adapter.AdapterConnectException;
import com.dc.eai.adapter.AdapterInitException;
import com.dc.eai.adapter.AdapterReceiveDataException;
import com.dc.eai.adapter.AdapterSendDataException;
import com.dc.eai.config.AdapterConfig;
import com.dc.eai.data.CompositeData;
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
 * EAI HTTP适配器，该适配器主要用统一接入点调用远程服务使用
 */
public class RemoteServiceHttpAdapter implements Adapter {	
	private static Log log = LogFactory.getLog(RemoteServiceHttpAdapter.class);
	private AdapterConfig config;
	/**
	 * Reassigned by every doComm call; doService reads this field rather than taking a parameter.
	 */
	private String remoteurl = "";

	public Object doComm(Object obj) {
		
		if (log.isDebugEnabled()) {
			log.debug("读取远程服务HTTP适配器配置开始");
		}
		
		
		// 获取配置参数
		config = this.getConfig();
		remoteurl = config.getAttribute("remoteurl");

		// "".equals(null) is false, so a null URL still reaches the second test and is rejected.
		if("".equals(remoteurl)||remoteurl==null){
			throw new IllegalArgumentException("远程服务器 remoteurl 为空！");
		}
		if (log.isDebugEnabled()) {
			log.debug("remoteurl=" + remoteurl);
		}
		// 转换输入数据
		CompositeData request = (CompositeData) obj;
		// 提交服务
		return this.doService(request);
	}

	/**
	 * 设置配置参数
	 * 
	 * @param config
	 *            配置参数
	 */
	public void setConfig(AdapterConfig config) {
		this.config = config;
	}

	/**
	 * 获得配置参数
	 * 
	 * @return 配置参数
	 */
	public AdapterConfig getConfig() {
		return config;
	}

	/**
	 * 调用远程服务关键方法
	 * 
	 * @param req
	 * @return 远程服务返回的结果
	 */
	private Object doService(CompositeData req) {
		Object objResp = null;
		URLConnection urlcon = null;
		URL httpUrl = null;
		try {
			// 这里是集群目标地址，用于跟实际的目标服务集群建立网络连接
			// 实际服务地址应该从配置文件中获得
			httpUrl = new URL(remoteurl);
		} catch (MalformedURLException e1) {
			AdapterInitException ie = new AdapterInitException(e1);
			ie.addScene("获取URL请求失败！", "remoteurl=[" + remoteurl + "]");
			throw ie;
		}
		try {
			urlcon = httpUrl.openConnection();
		} catch (IOException e1) {
			AdapterConnectException ce = new AdapterConnectException(e1);
			ce.addScene("调用远程服务连接失败！", "remoteurl=[" + remoteurl + "]");
			throw ce;
		}
		// 使用对象流交换数据
		ObjectOutputStream objout = null;
		try {
			// Must be set before getOutputStream; for an HTTP URL, enabling output makes the
			// request a POST.
			urlcon.setDoOutput(true);
			urlcon.setUseCaches(false);
			OutputStream outs = urlcon.getOutputStream();
			objout = new ObjectOutputStream(outs);
			objout.writeObject(req);
		} catch (IOException e1) {
			AdapterSendDataException se = new AdapterSendDataException(e1);
			// Math.min keeps substring in range: a 40-character URL shows its first 28 characters,
			// and a shorter one is shown whole.
			se.addScene("远程服务发送请求失败！服务未启动或启动时发生异常!","remoteurl=[" + remoteurl.substring(0,Math.min(28, remoteurl.length())) + "]");
			throw se;
		}finally{
			try {
				if (objout != null) {
					// Closing flushes the serialized request and ends the request body, which must
					// happen before getInputStream reads the reply.
					objout.close();
				}
			} catch (IOException e1) {
				AdapterSendDataException se = new AdapterSendDataException(e1);
				se.addScene("远程服务发送请求后关闭连接失败！","remoteurl=[" + remoteurl.substring(0,Math.min(28, remoteurl.length())) + "]");
				throw se;
			}
		}
		ObjectInputStream objIuput = null;
		try {
			InputStream instr = urlcon.getInputStream();
			objIuput = new ObjectInputStream(instr);
			// The filter must be set before the first readObject; it limits which classes may be
			// deserialized from the reply.
			objIuput.setObjectInputFilter(SerializeHelper.MESSAGE_FILTER);
			objResp = objIuput.readObject();
		} catch (IOException e1) {
			AdapterReceiveDataException re = new AdapterReceiveDataException(e1);
			re.addScene("远程服务接受请求失败！", "remoteurl=["+ remoteurl.substring(0,Math.min(28, remoteurl.length())) + "]");
			throw re;
		} catch (ClassNotFoundException e1) {
			AdapterReceiveDataException re = new AdapterReceiveDataException(e1);
			re.addScene("远程服务接受请求,获取对象失败！", "remoteurl=["+ remoteurl + "]");
			throw re;
		}finally{
			try {
				if (objIuput != null) {
					objIuput.close();
				}
			} catch (IOException e) {
				AdapterReceiveDataException se = new AdapterReceiveDataException(e);
				se.addScene("远程服务接收请求后关闭连接失败！","remoteurl=[" + remoteurl.substring(0,Math.min(28, remoteurl.length())) + "]");
				throw se;
			}
		}
		// The reply must be a ServiceResult; a null reply passes the cast and is returned as null.
		ServiceResult serviceResult = (ServiceResult) objResp;
		return serviceResult;
	}
}
