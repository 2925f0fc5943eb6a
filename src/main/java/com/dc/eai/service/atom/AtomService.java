/*
 * Runs one atom service as a fixed chain of steps. It finds the server adapter component named in
 * the atom config and asks it for the configured base service. The base service packs the input
 * into a request, the communication component named in the server config exchanges it, and the
 * base service unpacks the reply. Each step before unpacking writes a status and a
 * ServiceException into one shared ServiceResult and returns null on failure, and execute stops at
 * the first null and returns that result. Config must be set through the constructor or setConfig
 * before execute, because the first log line already reads its name.
 */
package com.dc.eai.service.atom;

import com.dc.eai.adapter.Adapter;
import com.dc.eai.adapter.AdapterCloseException;
import com.dc.eai.adapter.AdapterConnectException;
import com.dc.eai.adapter.AdapterInitException;
import com.dc.eai.adapter.AdapterReceiveDataException;
import com.dc.eai.adapter.AdapterSendDataException;
import com.dc.eai.adapter.AdapterTimeoutException;
import com.dc.eai.component.ComponentManagerGetter;
import com.dc.eai.config.AtomServiceConfig;
import com.dc.eai.config.ServiceConfig;
import com.dc.eai.data.CompositeData;
import com.dc.eai.server.BaseService;
import com.dc.eai.server.ServerAdapter;
import com.dc.eai.service.Service;
import com.dc.eai.service.ServiceException;
import com.dc.eai.service.ServiceResult;
import com.dc.eai.service.ServiceResultStatus;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * 原子服务类实现
 */

public class AtomService implements Service {

	/**
	 * 服务配置信息
	 */
	private AtomServiceConfig config=null;
	
	/**
	 * 日志记录器
	 */
	private static Log log = LogFactory
			.getLog(AtomService.class);

	/**
	 * 构造函数
	 * 
	 */
	public AtomService() {
	}

	/**
	 * 构造函数
	 * 
	 * @param config  服务配置
	 */
	public AtomService(AtomServiceConfig config) {
		this.config = config;
	}
	

	/**
	 *  调用原子服务
	 *  
	 *  @param data 输入数据项
	 *  @return 服务结果对象
	 */
	public ServiceResult execute(CompositeData data) {
		if (log.isInfoEnabled())
			log.info("原子服务[" + config.getName() + "]开始执行：");

		// This object is passed to every helper and is returned only on a failure path; a
		// successful run returns the result that unpack builds instead.
		ServiceResult tResult = new ServiceResult();

		ServerAdapter adapter = getServerAdapter(tResult);
		if (adapter == null) {
			return tResult;
		}

		// 获取基础服务对象

		BaseService baseService = getBaseService(adapter,tResult);
		if (baseService == null) {
			return tResult;
		}
		// 组报文
		Object pack = pack(baseService,data,tResult);
		if (pack == null) {
			return tResult;
		}

		// The communication component is resolved only after packing succeeds, so a missing
		// component is reported even though a request was already built; both cases map to
		// FAIL_BEFORE_REQUEST.
		Adapter commAdapter = getCommAdapter(adapter, tResult);
		if (commAdapter == null) {
			return tResult;
		}
		// If commAdapter.doComm returns null without throwing, no status or exception was written,
		// so tResult comes back with a null status.
		Object resultComm = doComm(commAdapter,pack, tResult);
		if (resultComm == null) {
			return tResult;
		}

		if (log.isInfoEnabled())
			log.info("执行服务结束");

		// From here on, tResult is dropped; the status comes from the base service or from the
		// failure branch in unpack.
		ServiceResult sr = unpack(baseService,resultComm);
		if (log.isDebugEnabled()) {
			log.debug("原子服务[" + config.getName() + "]执行完毕，"
					+ "服务执行状态[" + sr.status() + "]\n "
							+ "服务执行返回数据："
							+ sr.getOutput());
		}
		
		return sr;
	}

	/**
	 * 拆包
	 * 
	 * @param baseService
	 *            基础服务
	 * @param data
	 *            通讯结果
	 * @return 服务执行结果
	 */
	private ServiceResult unpack(BaseService baseService, Object data) {
		if (log.isInfoEnabled())
			log.info("响应报文拆包开始");
		try {
			// The base service sets the status and output of a normal reply itself.
			return baseService.unpack(data);
		} catch (Exception e) {
			ServiceResult result = new ServiceResult();
			if (log.isErrorEnabled())
				log.error("响应报文拆包异常",e);
			
			// The request has already been sent and answered, so an unpacking failure counts as
			// after-request, and output is cleared explicitly.
			result.setStatus(ServiceResultStatus.FAIL_AFTER_REQUEST);
			result.setOutput((CompositeData)null);
			
            //设置服务异常
			setException("after_request_unpack_exception",result);
			
			return result;
		}

	}

	/**
	 * 设置服务异常
	 * 
	 * @param errorCode
	 *            错误码
	 * @param result
	 *            服务执行结果
	 */
	private void setException(String errorCode, ServiceResult result) {
		
		// A null result is ignored, so the helpers can call this without checking.
		if (result == null)
			return;

		// The one-argument constructor prefixes the code, so "before_request_pack_exception"
		// becomes "service.before_request_pack_exception".
		ServiceException ex = new ServiceException(errorCode);
		result.setException(ex);
	}

	/**
	 * 通讯
	 * 
	 * @param commAdapter 通讯接出组件
	 * @param data 请求报文
	 * @param result
	 *            服务执行结果
	 * @return 通讯结果
	 */
	private Object doComm(Adapter commAdapter, Object data, ServiceResult result) {
		if (log.isInfoEnabled())
			log.info("通讯接出组件开始执行");

		Object resultComm = null;

		// Timeout, send, init and connect failures map to FAIL_BEFORE_REQUEST. Receive and close
		// failures map to FAIL_AFTER_REQUEST, and anything else maps to UNKNOWN. On every
		// exception resultComm stays null, so execute stops.
		try {
			resultComm = commAdapter.doComm(data);
		} catch (AdapterTimeoutException Te) { // 通讯超时异常
			if (log.isErrorEnabled())
				log.error("通讯连接超时异常", Te);
			result.setStatus(ServiceResultStatus.FAIL_BEFORE_REQUEST);
			setException("before_request_comm_exception", result);
		} catch (AdapterSendDataException Se) { // 通讯发送数据异常
			if (log.isErrorEnabled())
				log.error("通讯接出发送数据异常", Se);
			result.setStatus(ServiceResultStatus.FAIL_BEFORE_REQUEST);
			setException("before_request_comm_exception", result);
		} catch (AdapterReceiveDataException Re) { // 通讯接收数据异常
			if (log.isErrorEnabled())
				log.error("通讯接出接收数据异常", Re);
			result.setStatus(ServiceResultStatus.FAIL_AFTER_REQUEST);
			setException("after_request_comm_exception", result);
		} catch (AdapterInitException AIe) { // 通讯初始化异常
			if (log.isErrorEnabled())
				log.error("通讯接出初始化异常", AIe);
			result.setStatus(ServiceResultStatus.FAIL_BEFORE_REQUEST);
			setException("before_request_comm_exception", result);
		} catch (AdapterConnectException ACe) { // 通讯连接异常
			if (log.isErrorEnabled())
				log.error("通讯接出连接异常", ACe);
			result.setStatus(ServiceResultStatus.FAIL_BEFORE_REQUEST);
			setException("before_request_comm_exception", result);
		} catch (AdapterCloseException Ce) { // 通讯关闭异常
			if (log.isErrorEnabled())
				log.error("通讯接出关闭连接异常", Ce);
			result.setStatus(ServiceResultStatus.FAIL_AFTER_REQUEST);
			setException("after_request_comm_exception", result);
		} catch (Exception re) {
			if (log.isErrorEnabled())
				log.error("通讯失败，未知异常", re);
			
			// Only this branch also clears output.
			result.setStatus(ServiceResultStatus.UNKNOWN);
			result.setOutput((CompositeData)null);
			
            //设置服务异常
			setException("request_unknown_exception",result);
			
		}
		return resultComm;
	}
	
	/**
	 * 获取接口适配器组件
	 * 
	 * @param sAdapter
	 *            服务系统适配器
	 * @param result
	 *            服务执行结果
	 * @return 接口适配器
	 */
	private Adapter getCommAdapter(ServerAdapter sAdapter,ServiceResult result) {
		// The component name comes from the server adapter's config, so every atom service on the
		// same server system uses the same communication component.
		String adapterName = sAdapter.getConfig().getCommAdapter();
		if (log.isDebugEnabled())
			log.debug("开始获取通讯接出组件[" + adapterName + "]");
		Adapter commAdapter = null;
		try {
			commAdapter = (Adapter) ComponentManagerGetter
					.getManager().getComponent(adapterName);
			// The manager returning null is handled the same way as a lookup exception.
			if (commAdapter == null) {
				result.setStatus(ServiceResultStatus.FAIL_BEFORE_REQUEST);
				setException("before_request_retrieve_comm_exception", result);
				if (log.isErrorEnabled())
					log.error("获取通信接出组件[" + adapterName + "]为null！");
			}
		} catch (Exception e) {
			result.setStatus(ServiceResultStatus.FAIL_BEFORE_REQUEST);
			setException("before_request_retrieve_comm_exception", result);
			if (log.isErrorEnabled())
				log.error("获取通信组件异常", e);
		}
		return commAdapter;
	}

	/**
	 * 组包
	 * 
	 * @param baseService
	 *            基础服务
	 * @param in
	 *            报文的输入数据
	 * @param result
	 *            服务执行结果
	 * @return 请求报文
	 */
	private Object pack(BaseService baseService,CompositeData in,ServiceResult result) {
		Object pack = null;
		try {
			if (log.isDebugEnabled())
				log.debug("服务请求数据打包开始");
			pack = baseService.pack(in);
			if (log.isDebugEnabled())
				log.debug("服务请求数据打包结束");
			// A null request from the base service is reported the same way as a packing
			// exception.
			if (pack == null) {
				result.setStatus(ServiceResultStatus.FAIL_BEFORE_REQUEST);
				setException("before_request_pack_exception", result);
				if (log.isErrorEnabled())
					log.error("服务请求数据打包异常！");
			}
		} catch (Exception e) {
			result.setStatus(ServiceResultStatus.FAIL_BEFORE_REQUEST);
			setException("before_request_pack_exception", result);
			if (log.isErrorEnabled()) {
				log.error("服务请求数据打包异常", e);
			}
		}
		return pack;
	}

	/**
	 * 获取服务系统组件
	 * 
	 * @return 服务系统适配器
	 */
	private ServerAdapter getServerAdapter(ServiceResult result) {
		ServerAdapter adapter = null;
		// The cast happens inside the try block, so a component of the wrong type also ends up as
		// FAIL_BEFORE_REQUEST through the catch.
		String serverName = config.getServerName();
		try {
			if (log.isDebugEnabled()) {
				log.debug("开始获取服务系统组件[" + serverName + "]");
			}
			adapter = (ServerAdapter) ComponentManagerGetter
					.getManager().getComponent(serverName);
			if (adapter == null) {
				result.setStatus(ServiceResultStatus.FAIL_BEFORE_REQUEST);
				setException("before_request_retrieve_server_exception", result);
				if (log.isErrorEnabled()) {
					log.error("获取[" + serverName + "]服务系统组件为null！");
				}
			} else if (log.isDebugEnabled()) {
				log.debug("服务系统组件[" + serverName + "]获取成功！");
			}
		} catch (Exception e) {
			result.setStatus(ServiceResultStatus.FAIL_BEFORE_REQUEST);
			setException("before_request_retrieve_server_exception", result);
			if (log.isErrorEnabled()) {
				log.error("获取服务系统组件异常", e);
			}
		}
		return adapter;
	}

	/**
	 * 获取基础服务组件
	 * 
	 * @param adapter
	 *            服务系统适配器
	 * @return 基础服务组件
	 */
	private BaseService getBaseService(ServerAdapter adapter,ServiceResult result) {
		BaseService baseService = null;
		String bsvrName = config.getBaseServiceName();

		try {
			if (log.isDebugEnabled())
				log.debug("获取服务系统基础服务[" + bsvrName + "]");

			// Adapters may signal an unknown name either by returning null or by throwing; for
			// example, TraditionalServerAdapter throws ServerException. Both paths record the same
			// error code.
			baseService = adapter.getBaseService(bsvrName);

			if (baseService == null) {
				result.setStatus(ServiceResultStatus.FAIL_BEFORE_REQUEST);
				setException("before_request_retrieve_baseservice_exception",
						result);
				if (log.isErrorEnabled())
					log.error("获取服务系统基础服务组件[" + bsvrName + "]为null!");
			} else if (log.isDebugEnabled())
				log.debug("服务系统基础服务[" + bsvrName + "]获取成功！");
		} catch (Exception e) {
			result.setStatus(ServiceResultStatus.FAIL_BEFORE_REQUEST);
			setException("before_request_retrieve_baseservice_exception", result);
			if (log.isErrorEnabled())
				log.error("获取服务系统基础服务组件异常", e);
		}
		return baseService;
	}

    /**
     * 获取服务配置信息
     *  
     *  @return 服务配置信息
     */
	public ServiceConfig getConfig() {
		// The stored AtomServiceConfig is returned through the wider ServiceConfig type required
		// by Service.
		return config;
	}

	/**
	 * 设置服务配置信息
	 * 
	 * @param config
	 *            服务配置信息
	 */
	public void setConfig(AtomServiceConfig config) {
		this.config = config;
	}

}
