/*
 * Reads the whole HTTP request body into bytes, passes it by reflection to a component chosen by
 * the "dispatcher" init parameter, and writes the component's reply back as UTF-8. GET is handled
 * exactly as POST. init must run before any request because it sets the dispatcher name, which
 * every call then reads. The component classes are loaded by name through
 * Bootstrap.getCommonLoader() rather than referenced directly. Failures in any step surface as the
 * imported HTTPException from the entry.http package (not the class of the same name in this
 * package), and doPost turns them into an error-code response body.
 */
package com.dc.eai.adapter.http;

import com.dc.eai.entry.http.HTTPException;
import com.dc.eai.startup.Bootstrap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * EAI http服务连接器实现。
 */
public class HTTPConnector extends HttpServlet {
	private static final long serialVersionUID = 1L;
    private Log  log = LogFactory.getLog(HTTPConnector.class);

	/**
	 * Name passed to ComponentManager.getComponent on every request; null until init runs, and
	 * still null if the init parameter is absent.
	 */
	private String dispatcher = null;

	private byte[] responseData;
	
	/**
	 * 初始化方法
	 */
	public void init(ServletConfig config) throws ServletException {
		if (log.isDebugEnabled()) {
			log.debug("-------------加载:HTTPConnector开始--------------");
		}
		// Set once per servlet instance and afterwards only read, so concurrent requests all share
		// the same component name.
		dispatcher = config.getInitParameter("dispatcher");
	}
	
	/**
	 * POST方式
	 */
	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,IOException {
		// The guard also passes when only error logging is on, but log.debug still writes only at
		// debug level.
		if (log.isDebugEnabled() || log.isErrorEnabled()) {
			log.debug("connector recevie time is :"+System.currentTimeMillis());
		}
		// Any HTTPException from reading, servicing or writing is caught, and its errCode string,
		// encoded with the platform default charset, becomes the response body; other runtime
		// exceptions go to the container.
		try{
			// 读取连接请求数据
			byte[] requestData = this.readContent(request);
			// 提交应用处理，并保存应用返回的结果
			byte[] responseData = this.doService(requestData);
			// 写应答数据
			this.writeContent(response, responseData);
		}catch(HTTPException e){
			e.printStackTrace();
			byte [] err = e.errCode().getBytes();
			this.writeContent(response, err);
		}
		if (log.isDebugEnabled() || log.isErrorEnabled()) {
			log.debug("connector send end  time is :"+System.currentTimeMillis());
		}
	}

	/**
	 * GET方式
	 */
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// A GET is handled the same way, so any GET body is read and dispatched like a POST body.
		this.doPost(request,response);
	}
	
	/**
	 * 执行服务
	 * 
	 * @param request 请求数据
	 * @return UTF-8编码的响应数据
	 */
	private byte[] doService(byte[] request) {
		if (log.isDebugEnabled()) {
			log.debug("开始执行服务:请求数据["+new String(request));
		}
		//获取ComponentManagerGetter中getManager方法获取组件管理器
		Class cmgetter = null;
		Object cmo = null;
		try {
			// Three reflective steps: static getManager() gives the manager,
			// getComponent(dispatcher) on it gives the component, and doDispatch(Object) on that
			// gives the reply; each failure is rethrown as HTTPException naming its step.
			cmgetter = Bootstrap.getCommonLoader().loadClass("com.dc.eai.component.ComponentManagerGetter");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			HTTPException he  = new HTTPException("ClassNotFound_ComponentManagerGetter Error",e);
			throw he;
		}
		try {
			// The null target means getManager must be a static method that takes no arguments.
			cmo = cmgetter.getMethod("getManager").invoke(null);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			HTTPException he  = new HTTPException("invoke_ComponentManagerGetter.getManager Error",e);
			throw he;
		} catch (SecurityException e) {
			e.printStackTrace();
			HTTPException he  = new HTTPException("invoke_ComponentManagerGetter.getManager Error",e);
			throw he;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			HTTPException he  = new HTTPException("invoke_ComponentManagerGetter.getManager Error",e);
			throw he;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			HTTPException he  = new HTTPException("invoke_ComponentManagerGetter.getManager Error",e);
			throw he;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			HTTPException he  = new HTTPException("invoke_ComponentManagerGetter.getManager Error",e);
			throw he;
		}
		
		// 获取具体业务bean
		Class cm = null;
		Object compo = null;
		try {
			cm = Bootstrap.getCommonLoader().loadClass("com.dc.eai.component.ComponentManager");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			HTTPException he  = new HTTPException("ClassNotFound_ComponentManager Error",e);
			throw he;
		}
		try {
			// The manager object is the target, so it must be an instance of the loaded
			// ComponentManager class, or the IllegalArgumentException is wrapped here.
			compo = cm.getMethod("getComponent", new Class[]{String.class}).invoke(cmo, new Object[]{dispatcher});
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			HTTPException he  = new HTTPException("invoke_ComponentManager.getComponent Error",e);
			throw he;
		} catch (SecurityException e) {
			e.printStackTrace();
			HTTPException he  = new HTTPException("invoke_ComponentManager.getComponent Error",e);
			throw he;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			HTTPException he  = new HTTPException("invoke_ComponentManager.getComponent Error",e);
			throw he;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			HTTPException he  = new HTTPException("invoke_ComponentManager.getComponent Error",e);
			throw he;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			HTTPException he  = new HTTPException("invoke_ComponentManager.getComponent Error",e);
			throw he;
		}
		
		// 调用服务组件
		Object resp = null;
		try {
			// The method is looked up on the component's runtime class; byte[] is not an Object[],
			// so the request array reaches doDispatch as its single argument.
			resp = compo.getClass().getMethod("doDispatch", new Class[]{Object.class}).invoke(compo, request);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			HTTPException he  = new HTTPException("invoke_ComponentManager.doDispatch Error",e);
			throw he;
		} catch (SecurityException e) {
			e.printStackTrace();
			HTTPException he  = new HTTPException("invoke_ComponentManager.doDispatch Error",e);
			throw he;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			HTTPException he  = new HTTPException("invoke_ComponentManager.doDispatch Error",e);
			throw he;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			HTTPException he  = new HTTPException("invoke_ComponentManager.doDispatch Error",e);
			throw he;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			HTTPException he  = new HTTPException("invoke_ComponentManager.doDispatch Error",e);
			throw he;
		}

		// doDispatch must return a byte[]; any other type fails here with ClassCastException,
		// which is not turned into an HTTPException.
		byte[] respbuff = (byte[]) resp;
		if (log.isDebugEnabled()) {
			log.debug("执行服务完毕:响应数据["+new String(respbuff));
		}
		
		if (log.isDebugEnabled()) {
			log.debug("相应数据转换报文开始...");
		}
		//返回响应结果:响应必须为UTF-8
		byte[] result = null;
		
		try {
			// Decodes with the platform default charset and re-encodes as UTF-8; with a GBK
			// default, for example, a two-byte Chinese character becomes three bytes.
			result = new String(respbuff).getBytes("UTF-8");
			if (log.isDebugEnabled()) {
				log.debug("转码后的数据为:"+new String(result,"UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			HTTPException he  = new HTTPException("UnsupportedEncoding inptream to UTF-8  Error",e);
			throw he;
		}
		if (log.isDebugEnabled()) {
			log.debug("相应数据转换报结束...");
		}
		return result;
	}

	/**
	 * 获取请求内容
	 * 
	 * @param req
	 * @return 请求数据字节数组
	 */
	private byte[] readContent(HttpServletRequest req){
		// 读HTTP Request请求
		InputStream input = null;
		try {
			input = req.getInputStream();
		} catch (IOException e) {
			if (log.isErrorEnabled()) {
				log.error("GetInputStream Error", e);
			}
			throw new HTTPException("GetInputStream Error", e);
		}
		// Buffer starts at 1024 bytes and doubles whenever full, so each read always has room. For
		// a 1500-byte body the first read fills 1024, the buffer grows to 2048, the next read adds
		// 476 (length 1500), and read then returns -1.
		int length = 0;
		int cur_pos = 1024;
		byte[] b = new byte[cur_pos];
		int n = 0;
		try {
			while ((n = input.read(b, length, cur_pos - length)) >= 0) {
				length += n;
				if (length == cur_pos) { // expand buffer
					cur_pos *= 2;
					byte[] newBuf = new byte[cur_pos];
					System.arraycopy(b, 0, newBuf, 0, length);
					b = newBuf;
				}
			}
		}catch (IOException e) {
			log.error("流数据读取出错！",e);
			throw new HTTPException("ReadInput Error", e);
		}finally {
			try {
				// input cannot be null here, since a failed getInputStream already threw.
				input.close();
			} catch (IOException e) {
				log.error("输入流关闭出错！", e);
			}
		}

		// Trims the buffer to exactly the bytes read.
		byte[] buffer = new byte[length];
		System.arraycopy(b, 0, buffer, 0, length);
		String temp=null;
		try {
			// Round-trips through UTF-8: valid UTF-8 comes back unchanged, while malformed
			// sequences are replaced by the bytes of U+FFFD.
			temp = new String(buffer,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try {
			return temp.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 写应答内容
	 * @param res
	 * @param outputstr 应答数据
	 */
	private void writeContent(HttpServletResponse res, byte[] outputstr) {
		if (log.isDebugEnabled()) {
			log.debug("WriteInput start...");
		}
		// 构造HTTP Response应答
		OutputStream output = null;
		try {
			output = res.getOutputStream();
		} catch (IOException e) {
			if (log.isErrorEnabled()) {
				log.error("GetOutputStream Error", e);
			}
			throw new HTTPException("GetOutputStream Error", e);
		}
		try {
			output.write(outputstr);
		} catch (IOException e) {			
			if (log.isErrorEnabled()) {
				log.error("ReadInput Error", e);
			}
			throw new HTTPException("WriteOutput Error", e);
		}finally{
			try {
				if (log.isDebugEnabled()) {
					log.debug("WriteInput end...");
				}
				// Closing in finally ends the response even after a failed write; an error on
				// close is only printed.
				output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}	
		}	
	}
}
