/*
 * Carries one request through the channel named in the configuration and the service the request
 * names, and returns the packed reply. The channel is looked up in the component manager, and the
 * channel then gives the transaction matching the raw data. The transaction unpacks the data into
 * a CompositeData and a service name. The service is run, and its result is packed according to
 * its status. Channel, transaction and service names go into the shared Context, and the log NDC
 * carries the transaction name until it is cleared at the end. A failure at each stage becomes an
 * error packet built by the channel or the transaction, but an exception that escapes those
 * handlers yields null.
 */
package com.dc.eai.dispatch.normal;

import com.dc.eai.channel.Channel;
import com.dc.eai.channel.ChannelException;
import com.dc.eai.channel.Tran;
import com.dc.eai.channel.TranException;
import com.dc.eai.component.ComponentManager;
import com.dc.eai.component.ComponentManagerGetter;
import com.dc.eai.config.NormalDispatchConfig;
import com.dc.eai.data.CompositeData;
import com.dc.eai.dispatch.Context;
import com.dc.eai.dispatch.Dispatch;
import com.dc.eai.dispatch.DispatchException;
import com.dc.eai.service.Service;
import com.dc.eai.service.ServiceResult;
import com.dc.eai.service.ServiceResultStatus;
import com.dc.eai.service.journal.IdGenerator;
import com.dc.eai.service.journal.SerialIdGenerator;
import com.dc.exception.SystemException;
import com.dc.util.StringUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.NDC;

public class NormalDispatch implements Dispatch {

	private static Log log = LogFactory.getLog(NormalDispatch.class);
	
	/**
	 * Must be set through setConfig before doDispatch. If it is null and info logging is on, the
	 * first log line throws before the try block, so the exception reaches the caller.
	 */
	private NormalDispatchConfig config;
	
	private static IdGenerator idGenerator = SerialIdGenerator.getInstance();
	
	public Object doDispatch(Object data) {
		if(log.isInfoEnabled()){
			log.info(new StringBuffer("核心调度[").append(config.getName()).append("]开始").toString());
		}
		try{
			Context context = Context.getInstance();
			
			Object response = null;
			CompositeData request= null;
			String serviceName = null;
			String senderSysType = null;
			
			String channelName = config.getChannel();
			if(log.isInfoEnabled()){
				log.debug(new StringBuffer("核心调度：渠道名称[").append(channelName).append("]").toString());
			}
			
			ComponentManager componentManager = ComponentManagerGetter.getManager();
			// No error packet can be built without a channel, so the exception goes to the outer
			// catch and the call returns null.
			boolean hasChannel = componentManager.containsComponent(channelName);
			if(!hasChannel){
				DispatchException e = new DispatchException(config.getName(),"channel_not_found");
				e.addScene("channel", channelName);
				throw e;
			}
			Channel channel = (Channel)ComponentManagerGetter.getManager().getComponent(channelName);
			
			// The sender system type is simply the name in the channel's configuration.
			senderSysType = channel.getConfig().getName();
			
			if(log.isInfoEnabled()){
				log.info(new StringBuffer("核心调度：发送方系统类型[").append(senderSysType).append("]").toString());
			}
			context.setSenderSysType(senderSysType);
			
			Tran tran = null;
			
			try{
				tran = channel.getTran(data);
			}catch(SystemException ce){
				if(log.isErrorEnabled()){
					log.error("核心调度：获取交易异常，组异常包返回",ce);
				}
				response = channel.processError(ce.errCode(), ce.getMessage());
				return response;
			}
			
			//打印日志时交易名称
			NDC.pop();
			NDC.push(tran.getConfig().getName());
			
			try{
				request = tran.unpack(data);
				serviceName = tran.getServiceName();
			}catch(ChannelException te){
				if(log.isErrorEnabled()){
					log.error(new StringBuffer("核心调度:渠道异常").append(te.getMessage()).toString());	
				}
				response = channel.processError(te.errCode(), te.getMessage());
				return response;
			}catch(TranException te){
				if(log.isErrorEnabled()){
					log.error("核心调度：交易拆包异常，组异常包返回",te);	
				}
				response = tran.packSystemError(te.errCode(), te.getMessage());
				return response;
			}
			
			
			if(log.isInfoEnabled()){
				log.info(new StringBuffer("核心调度：渠道交易[").append(tran.getConfig().getName()).append("]").toString());	
				log.info(new StringBuffer("核心调度：服务名[").append(serviceName).append("]").toString());
			}
			
			
			context.setTranName(tran.getConfig().getName());
			context.setServiceName(serviceName);
			
			// An unregistered service name, or a registered one that resolves to null, both yield
			// a service_not_found system-error packet.
			boolean hasService = componentManager.containsComponent(serviceName);
			
			if(hasService){
				Service service = (Service)componentManager.getComponent(serviceName);
				if(service != null){
					ServiceResult result = service.execute(request);
					ServiceResultStatus status = result.status();
					if(log.isDebugEnabled()){
						log.debug(new StringBuffer("核心调度：服务执行结果状态[").append(status).append("]").toString());	
					}
					if(status != null){
						// The status is stored as the decimal string of its numeric value. A null
						// status leaves the context value unset.
						context.setServiceStatus(Integer.toString(status.getValue()));
					}
					try{
						// SUCCESS packs the output normally and ERROR packs it as a business
						// error. Any other non-null status becomes service_execute_error, with the
						// status added as a scene. A null status uses the result's exception: it
						// is used as-is if it is a SystemException, wrapped if it is not, or
						// replaced by a fresh service_unknow_exception if it is absent.
						if(ServiceResultStatus.SUCCESS.equals(status)){
							response = tran.pack(result.getOutput());
						}else if(ServiceResultStatus.ERROR.equals(status)){
							response = tran.packError(result.getOutput());
						}else if(null != status){
							Exception o = result.exception();
							SystemException se = new SystemException("service_execute_error",o);
							se.addScene("status",status);
							response = tran.packSystemError(se.errCode(), se.getMessage());
						}else{
							Exception o = result.exception();
							SystemException se = null;
							if(o != null){
								if(!(o instanceof SystemException)){
									se = new SystemException("service_unknow_exception",o);
									se.addScene("核心调度", o);
								}else{
									se = (SystemException)o;
								}
							}else {
								se = new SystemException("service_unknow_exception");
								se.addScene("核心调度","服务执行未知异常");
							}
							
							if(log.isErrorEnabled()){
								log.error("核心调度：服务执行异常，组异常包返回",se);	
							}
							response = tran.packSystemError(se.errCode(), se.getMessage());
						}
					}catch(TranException te){
						if(log.isErrorEnabled()){
							log.error("核心调度：交易组包异常",te);	
						}
						response = tran.packSystemError(te.errCode(), te.getMessage());
					}catch(Exception e){
						log.error("核心调度：交易组包未知异常",e);
						SystemException se = new SystemException("service_unknow_exception",e);
						response = tran.packSystemError(se.errCode(), se.getMessage());
					}					
				}else{
					DispatchException e = new DispatchException(config.getName(),"service_not_found");
					e.addScene("servcie", serviceName);
					if(log.isErrorEnabled()){
						log.error("调度异常：",e);
					}
					response = tran.packSystemError(e.errCode(), e.getMessage());
				}
			}else{
				DispatchException e = new DispatchException(config.getName(),"service_not_found");
				e.addScene("service", serviceName);

				if(log.isErrorEnabled()){
					log.error("交易组包异常",e);
				}
				response = tran.packSystemError(e.errCode(), e.getMessage());
			}
			
			if(log.isDebugEnabled()){
				// Byte responses are converted with StringUtils.bytesToString so that the debug
				// log shows readable text instead of an array reference.
				if(response instanceof byte[]){
					log.debug(new StringBuffer("返回响应报文为：").append(StringUtils.bytesToString((byte[])response)).toString());
				}else{
					log.debug(new StringBuffer("返回响应报文为：").append(response).toString());
				}				
			}
			
			if(log.isInfoEnabled()){
				log.info(new StringBuffer("核心调度[").append(config.getName()).append("]执行结束").toString());
			}
			return response;
		}catch(Exception e){
			log.error("核心调度异常",e);
			return null;
		}finally{
			// Runs on every exit, including the early error returns, so the NDC entry does not
			// outlive this request.
			NDC.remove();	
		}		
	}
	
	/**
	 * Required before the first doDispatch call, which reads the channel name and dispatch name
	 * from this configuration.
	 */
	public void setConfig(NormalDispatchConfig config) {
		this.config = config;
	}	
}
