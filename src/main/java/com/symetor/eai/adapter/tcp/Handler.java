/*
 * Reads one length-prefixed request from a work-port socket, passes its body to a dispatch
 * component looked up by name, and writes the result back with a length and status header before
 * closing the socket. handle drives the exchange, doService calls the component and doHead frames
 * its output.
 */
package com.symetor.eai.adapter.tcp;

import com.dc.eai.component.ComponentManager;
import com.dc.eai.component.ComponentManagerGetter;
import com.dc.eai.dispatch.Dispatch;
import com.dc.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 处理工作端口上的单个请求
 */
public class Handler {
	private static final Log log = LogFactory
	.getLog(Handler.class);

	private Socket client;
	private String dispatcher;
	private int mode;
	
	/** -- 短连接模式 */
    private static final int SHORT_CONNECTION=0;
    /** -- 长连接模式 */
    private static final int LONG_CONNECTION=1;

	private int maxbytes;
	
	/** -- 缓存区 */
	private byte[] tmp = new byte[20];
	
	public Handler(Socket connection, int mode,int maxbytes,String disp) {
		this.client = connection;
		this.mode=mode;
		this.maxbytes=maxbytes;
		dispatcher=disp;
	}
	
	public void handle() {
		if(log.isDebugEnabled()) log.debug("开始处理工作请求");
		InputStream is = null;
		OutputStream os = null;
		try {
			is = client.getInputStream();
			os = client.getOutputStream();
			
			int len=0;
			byte[] buff_len=new byte[8];
			// The header is 8 ASCII decimal digits giving the body length; fewer than 8 bytes
			// before end of stream, or non-digits that make parseInt throw, end the exchange with
			// no reply.
			if(is.readNBytes(buff_len,0,8)<8)
				throw new IllegalStateException("消息长度头不足八个字节");
			len=Integer.parseInt(new String(buff_len));
			if(log.isDebugEnabled()) log.debug(new StringBuffer().append("消息长度为[").append(len).append("]").toString());
			// A maxbytes of 0 or less sets no upper limit; a negative length is rejected in every
			// case.
			if(len<0||(maxbytes>0&&len>maxbytes))
				throw new IllegalStateException(new StringBuffer().append("消息长度[").append(len).append("]超出允许范围").toString());
			// read as the body arrives: the declared length alone allocates nothing. A length of 0
			// dispatches an empty array.
			byte[] buff=is.readNBytes(len);
			if(buff.length<len)
				throw new IllegalStateException("消息长度小于buff[]前八个字节中声明的长度");
			
			if(log.isDebugEnabled()) log.debug(new StringBuffer().append("不带长度的请求消息内容:").append(StringUtils.bytesToString(buff)).toString());
			byte[] resp=null;
			byte[] out=null;
			// Both known modes run the same single request and reply; any other mode value throws
			// before anything is written.
			if (mode == SHORT_CONNECTION) {
				if(log.isDebugEnabled()) log.debug("处理短连接工作请求");
				
				out=this.doService(buff);
				resp=this.doHead(out);
				
				if(log.isDebugEnabled()) log.debug(new StringBuffer().append("响应缓冲区内容为:").append(StringUtils.bytesToString(resp)).toString());
				if(log.isDebugEnabled()) log.debug("短连接工作请求处理完毕");
			} else if (mode == LONG_CONNECTION) {
				if(log.isDebugEnabled()) log.debug("处理长连接工作请求");
				
				out=this.doService(buff);
				resp=this.doHead(out);
				
				if(log.isDebugEnabled()) log.debug(new StringBuffer().append("响应缓冲区内容为:").append(StringUtils.bytesToString(resp)).toString());
				if(log.isDebugEnabled()) log.debug("长连接工作请求处理完毕");
			} else {
				throw new Exception("模式错误");
			}
			os.write(resp);
			os.flush();
			os.close();
		} catch (IOException e) {
			if(log.isErrorEnabled())	log.error("通讯异常", e);
		} catch (Exception e) {
			if(log.isErrorEnabled())	log.error("服务调用错误", e);
		} finally {
			// The socket is closed in every case, so each work connection carries exactly one
			// request.
			try {
				client.close();
			} catch (IOException e) {

			}
		}
		if(log.isDebugEnabled()) log.debug("工作请求处理完毕");
	}
	
	private byte[] doService(byte[] in)
	{	
		if(log.isDebugEnabled()) log.debug("调用相关组件处理工作请求");
		
		ComponentManager cm = ComponentManagerGetter.getManager();	
		if(log.isDebugEnabled()) log.debug("从组件管理器中取调度组件");
		// The component is looked up by the configured name on each request, and its result is
		// cast to a byte array.
		Dispatch disp=(Dispatch) cm.getComponent(dispatcher);

		if(log.isDebugEnabled()) log.debug("调用调度组件处理工作请求");
		byte[] out=(byte[])disp.doDispatch(in);
		
		if(log.isDebugEnabled()) log.debug("调用相关组件处理工作请求完毕");
		return out;
	}
	
	private byte[] doHead(byte[] in)
	{
		// The reply is an 8-digit zero-padded length, a "0000" status and the body; the length
		// counts status plus body, so a 10-byte body gives length 14, header "00000014" and a
		// 22-byte array.
		int length=in.length+4;
		byte[] resp=new byte[length+8];
		if(log.isDebugEnabled()) log.debug(
			new StringBuffer().append("在响应报文前加入长度信息length = ")
			.append(length).toString()
		);
		byte[] len_buff=new Integer(length).toString().getBytes();
		System.arraycopy("00000000".getBytes(),0,resp,0,8);
		System.arraycopy(len_buff,0,resp,8-len_buff.length,len_buff.length);
		
		if(log.isDebugEnabled()) log.debug("在响应报文前加入状态码0000!");
		System.arraycopy("0000".getBytes(),0,resp,8,4);
		
		if(log.isDebugEnabled()) log.debug("组入响应报文正文!");
		System.arraycopy(in,0,resp,12,in.length);
		
		return resp;
	}

}
