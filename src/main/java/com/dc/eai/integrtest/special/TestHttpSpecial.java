package com.dc.eai.integrtest.special;

import com.dc.eai.data.CompositeData;
import com.dc.eai.entry.ServiceEntrySpecialProcess;
import com.dc.eai.service.ServiceResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 描述HTTP服务接入特殊处理
 */
public class TestHttpSpecial implements ServiceEntrySpecialProcess {
	private static Log log =  LogFactory.getLog(TestHttpSpecial.class);

	/**
	 * 接收请求到数据空间后的处理。<br>
	 * 在通讯处将请求报文转移到数据空间后，开始进行标准的服务特殊控制标识处理，处理后调用本方法来对数据空间
	 * 进行处理。
	 * 注意：HTTP的请求形式比较单一，因此在此种方式下还可以实现与服务无关的业务逻辑处理。
	 * @param data 请求的数据空间
	 * @return 返回处理后的控制标识
	 */
	public Object afterRecvRequest(Object data) {
		System.out.println("TestHttpSpecialPro:调用afterRecvRequest方法");
		CompositeData cd = (CompositeData)data;
		return cd;
	}

	/**
	 * 组成服务处理前处理.<br>
	 * @param data 组装数据空间
	 * @return 返回处理后的控制标识
	 */
	public CompositeData beforeSendRequest(Object data) {
		System.out.println("TestHttpSpecialPro:调用beforeSendRequest方法");
		CompositeData cd = (CompositeData)data;
		return cd;
	}
	/** 可选方法。</br>
	 * HTTP必须指定具体服务名称以及服务版本，因此可以在此方法中使用动态服务标志选择具体调用的
	 * 服务。此处从组装域的servicename字段取得服务名称。
	 */
	public String getServiceName(Object data, CompositeData cd){
		 System.out.println("TestHttpSpecialPro:调用getServiceName方法");
		 String serviceName = cd.getField("servicename").strValue();
		 System.out.println("serviceName:"+serviceName);
		return serviceName;
	}

	/**
	 * 服务处理后接收到结果对象的处理。<br>
	 * HTTP接入方式需要判断请求执行的状态。因此需要在将结果对象送到通讯处前判断请求处理的
	 * 状态并决策是否需要错误处理。
	 * @param data 请求的数据空间
	 * @return 返回处理后的控制标识
	 */
	public Object afterRecvResponse(ServiceResult data) {
		System.out.println("TestHttpSpecialPro:调用afterRecvResponse方法");
		return data;
	}

	/**
	 * 此方法在向用户返回结果前调用,因此可以在此处向Servlet容器的上下文环境(如reponse对象)中放入一些东西，
	 * 从而实现与具体服务无关的一些功能处理。</br>
	 * <font color=red>此方法在使用过程中需要根据具体应用配合功能性方法如{@link #beforeSendRequest(Object)}、
	 * {@link #afterRecvResponse(ServiceResult)}等进行处理</font>
	 * @param data 请求的数据空间
	 * @return 返回向用户发送前的报文
	 */
	public Object beforeSendResponse(Object data) {
		System.out.println("TestHttpSpecialPro:调用beforeSendResponse方法");
		return data;
	}

}
