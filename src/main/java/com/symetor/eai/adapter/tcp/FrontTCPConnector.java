/*
 * Accepts connections on a listening port, answers each valid port request with a free port from a
 * shared pool, and serves the real request on that port in a separate thread. run loops:
 * getWorkport reads and checks the request and takes a port, a WorkSrv opens a server socket on
 * it, then dispatch sends the port number back. Each WorkSrv accepts one connection, passes it to
 * Handler, then closes its socket and returns the port, so a port is reused only after its
 * exchange ends.
 */
package com.symetor.eai.adapter.tcp;

import com.dc.eai.adapter.Connector;
import com.dc.eai.config.AdapterConfig;
import com.dc.util.NumberUtils;
import com.dc.util.StringUtils;
import com.dc.util.pack.PackUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FrontTCPConnector implements Connector{

	private static final Log log = LogFactory
	.getLog(FrontTCPConnector.class);

	private AdapterConfig config;
	
	private int listenport=0;
	private int workportbase=0;
	private int maxworkports=0;
	private WorkPortPool workpool;
	
	public AdapterConfig getConfig() {
		return config;
	}
	public void setConfig(AdapterConfig config) {
		this.config = config;
	}
	
	public FrontTCPConnector(AdapterConfig config)
	{
		setConfig(config);
		init();
	}
	
	/**
	 * Reads the listen port and work port range from the adapter config; WorkPortPool throws on a
	 * bad range, which is only logged here. With workportbase 9000 and maxworkports 10, the pool
	 * holds ports 9000 to 9009.
	 */
	private void init()
	{
		listenport = NumberUtils.intValue(config.getAttribute("commport"));
		workportbase = NumberUtils.intValue(config.getAttribute("workportbase"));
		maxworkports = NumberUtils.intValue(config.getAttribute("maxworkports"));
		try{
			if(log.isDebugEnabled()) log.debug("初始化工作端口列表("+workportbase+"-"+(workportbase+maxworkports-1)+")");
		workpool = new WorkPortPool(workportbase,maxworkports);
		}catch(Exception e){
			if(log.isErrorEnabled())	log.error("监听Socket服务器初始化出错");
		}
	}

	private ServerSocket server;
	private Socket client;
	private static final String REQ_WORKPORT= new String("trop1000");
	public void run() {
		
		try{
			server = new ServerSocket(listenport);
			while(true){
				client = server.accept();
				// A positive result is a port taken from the pool; 0 means the request was invalid
				// or unreadable, or the pool was empty.
				int workport=this.getWorkport(client);
				if(workport>0){
					if(log.isDebugEnabled()) log.debug("为客户端分配工作端口:"+workport);
					if (log.isDebugEnabled())
						log.debug("在工作端口" + workport + "上启动工作Socket服务器");
					// The work socket is opened before the reply is sent, so the port is listening
					// when the client learns it; if opening fails, the port goes back to the pool
					// and the client gets no reply.
					WorkSrv srv = new WorkSrv(workport);
					if (srv.worksrv == null) {
						workpool.put(workport);
						client.close();
						continue;
					}
					Thread trd = new Thread(srv, new StringBuffer()
							.append("WorkSrv-").append(workport).toString());
	
					trd.start();
					
					if (log.isDebugEnabled())
						log.debug("向客户端发送工作端口报文(" + workport + ")");
					dispatch(client,workport);			
				}else{
					if(log.isDebugEnabled()) log.debug("未能为客户端分配工作端口!");
				}
				client.close();
			}
		}catch(IOException e)
		{
			// An I/O failure on accept ends the loop and stops the listener; work threads already
			// started keep running.
			if(log.isErrorEnabled())	 log.error("监听端口工作出现异常");
			try{
				server.close();
			}catch(IOException ex){
				if(log.isErrorEnabled())	log.error("监听端口工作出现异常后,关闭监听服务器出现异常");
			}
		}
	}
	
	private int getWorkport(Socket client)
	{
		int workport=0;
		try {
			InputStream in = client.getInputStream();
			byte[] recvbuff = new byte[20];
			int length = in.read(recvbuff);
			if (log.isDebugEnabled()) {
				log.debug(new StringBuffer().append(
						"workport req read:len=").append(length).append(
						" content:").append(StringUtils.bytesToString(recvbuff)).toString());
			}
			// -- 跳过前8字节报文头
			byte[] recv = new byte[Math.max(length - 8, 0)];

			// A 20-byte buffer minus the 8-byte header leaves at most 12 bytes; a 16-byte read
			// leaves 8 bytes to compare with REQ_WORKPORT, and an end-of-stream read of -1 leaves
			// an empty string that fails the comparison.
			System.arraycopy(recvbuff, 8, recv, 0, recv.length);

			String req = new String(recv);
			if (req != null && req.equals(REQ_WORKPORT)) {
				workport=workpool.get();
				if (workport<=0 && log.isWarnEnabled()) {
					log.warn(new StringBuffer().append("未能为").append(client.getInetAddress()).append("分配工作端口").toString());
				}
			} else {
				if(log.isWarnEnabled()){					
					log.warn(new StringBuffer().append("来自").append(client.getInetAddress()).append("无效的工作端口请求").toString());
					if(req!=null){
						log.warn(new StringBuffer().append("请求内容为:").append(req).toString());
					}
				}
			}
		} catch (IOException e) {
			if (log.isErrorEnabled())
				log.error("监听端口上，判断客户端是否在请求工作端口时出现错误!", e);
		}
		// A result of 0 means no port was assigned, and run then closes the connection with no reply.
		return workport;
	}
	
	private void dispatch(Socket client,int workport)
	{
		// Builds a 24-byte reply: bytes 0-7 are the header "00000016", the count of bytes that
		// follow (4 + 8 + 4); bytes 8-11 are "0000", 12-19 echo the request string, and 20-23 hold
		// the port written by PackUtils.put_int32.
		byte[] resp = new byte[24];

		for (int i = 0; i < 12; i++) {
			resp[i] = '0';
		}
		resp[6] = '1';
		resp[7] = '6';
		System.arraycopy(new String("trop1000").getBytes(), 0, resp, 12, 8);
		PackUtils.put_int32(resp, 20, workport);
		try {
			OutputStream os = client.getOutputStream();
			
			if (log.isDebugEnabled())
				log.debug("向客户端写工作端口响应报文!");
			
			os.write(resp);
			os.flush();
			if (log.isDebugEnabled())
				log.debug("向客户端写工作端口响应报文完毕!");
		} catch (IOException e) {
			if (log.isErrorEnabled())
				log.error("向客户端发送工作端口号时出现错误!", e);
		}
	}
	
	/**
	 * Serves one work port for one connection, using the mode, maxbytes and dispatcher name read
	 * from the config.
	 */
	class WorkSrv implements Runnable {
		private int workport;
		private ServerSocket worksrv;
		private Socket workclient;
		private int mode=0;
		private int maxbytes=0;
		private String dispName;
		
		private WorkSrv(int port){
			workport = port;
			//			 -- 获取通讯模式
			mode = NumberUtils.intValue(config.getAttribute("mode"));
			maxbytes = NumberUtils.intValue(config.getAttribute("maxbytes"));
			dispName = config.getAttribute("dispatcher");

			try{
				// On failure worksrv stays null, which run in the outer class checks before
				// starting the thread.
				worksrv = new ServerSocket(workport);
			}catch(IOException e){
				e.printStackTrace();
			}
		}

		public void run(){
			try {
				if (log.isDebugEnabled())
					log.debug(new StringBuffer().append("服务器工作端口").append(
							workport).append("开始运行!").toString());
				workclient = worksrv.accept();
				if (log.isDebugEnabled())
					log.debug("向服务器工作端口发送请求的客户端IP地址为:"
							+ workclient.getRemoteSocketAddress());							
				Handler hanndler = new Handler(workclient, mode, maxbytes,dispName);
				hanndler.handle();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				//			--关闭服务器工作端口
				try{
					worksrv.close();
				}catch(IOException e){
					e.printStackTrace();
				}	
				
				// Releasing the port in finally returns it even when accept or the handler throws;
				// put skips it if it is already pooled.
				workpool.put(workport);
			}
		}

	}
}
