/*
 * Loads the management-monitoring information once, when the class is first initialized, and then
 * answers each request by passing its bytes to a command processor. A null request, or a null
 * reply from the processor, gets a fixed notice message encoded as bytes in place of a reply.
 */
package com.dc.eai.dispatch.commandmonitor;

import com.dc.eai.dispatch.Dispatch;
import com.dc.eai.manage.command.BytesProcessor;
import com.dc.eai.manage.command.DoCommand;
import com.dc.eai.manage.load.ConfInfoLoader;
import com.dc.eai.manage.load.HelpLoader;
import com.dc.eai.manage.load.InfoLoader;
import com.dc.eai.manage.load.RuntimeInfoLoader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CommandMonitorDispatch implements Dispatch {

	private static Log log = LogFactory.getLog(CommandMonitorDispatch.class);

	static{
		if(log.isDebugEnabled()){
			log.debug("开始初始化管理监控信息...");
		}
		// The configuration, help and runtime loaders run once, in this order, before any
		// doDispatch call; an unchecked exception from any of them makes class initialization
		// fail.
		InfoLoader confloader = new ConfInfoLoader();
		confloader.load();
		
		HelpLoader hl = new HelpLoader();
		hl.load();
		
		InfoLoader runtimeloader = new RuntimeInfoLoader();
		runtimeloader.load();
		
		if(log.isDebugEnabled()){
			log.debug("管理监控信息初始化完毕...");
		}
	}
	
	

	public static void main(String[] args) {
		
	}
	
	/**
	 * 调度数据进行监控调度并对返回值处理
	 */
	public Object doDispatch(Object data) {
		// For non-null input that is not a byte[], out is never assigned, so the method returns
		// null rather than the notice.
		byte[] out = null;
		if(data == null){
			return "您发的请求命令暂无响应，请稍候再发！".getBytes();
		}
		// A new DoCommand is created on each call, so no processor instance is shared between
		// requests.
		BytesProcessor processor = new DoCommand();
		if(data instanceof byte[]){
			out = processor.process((byte[])data);
			// Stop and SuspendCmp answer null: the same reply as for no request
			if(out == null){
				return "您发的请求命令暂无响应，请稍候再发！".getBytes();
			}
		}
		return out;
	}
}
