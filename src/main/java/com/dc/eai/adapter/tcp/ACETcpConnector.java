/*
 * Listens on a configured TCP port and answers length-framed byte messages by passing each body to
 * a named dispatcher component. run loads the config, then hands each accepted socket to a
 * TuxeduoHandler, on the configured executor if one was found or else on a new thread. The handler
 * reads a 5-byte header whose bytes 1–4 hold the big-endian body length. It reads the body in
 * reads of up to 256 bytes, and every read after the first carries a 5-byte header that is
 * dropped. The reply is framed the same way, with 2 in byte 0. Mode 0 always dispatches and
 * replies; mode 1 first checks for an end packet.
 */
package com.dc.eai.adapter.tcp;

import com.dc.concurrent.Executor;
import com.dc.concurrent.ExecutorManager;
import com.dc.eai.adapter.Connector;
import com.dc.eai.component.ComponentManager;
import com.dc.eai.component.ComponentManagerGetter;
import com.dc.eai.config.AdapterConfig;
import com.dc.eai.dispatch.Dispatch;
import com.dc.util.NumberUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ACETcpConnector implements Connector {
	private static final Log log = LogFactory.getLog(ACETcpConnector.class);
	private int port;
	private AdapterConfig config;
	/**
	 * Only 0 and 1 are accepted; any other value makes each handler throw before dispatching.
	 */
	private int mode = 0;
	/**
	 * A value of 0 or less places no upper limit on the declared body length.
	 */
	private int maxbytes = 0;
	/**
	 * Read timeout in milliseconds, applied to each accepted socket; it is not read from the
	 * config.
	 */
	private int timeout = 60000;
	private String dispatcher;
	private ServerSocket server;
	private Socket client;
	//executor name
	private String executorName;
	//thread pool executor
	private Executor executor;

	public static void main(String[] args) {
	}
	
	public AdapterConfig getConfig() {
		return config;
	}
	public void setConfig(AdapterConfig config) {
		this.config = config;
	}

	public ACETcpConnector(AdapterConfig config){
		this.config = config;
	}
	/**
	 * The executor is looked up only when the attribute is present. Otherwise it stays null, and
	 * run starts one thread per connection.
	 */
	private void loadConfig(AdapterConfig config){
		port = NumberUtils.intValue(config.getAttribute("commport"));
		mode= NumberUtils.intValue(config.getAttribute("mode"));
		maxbytes = NumberUtils.intValue(config.getAttribute("maxbytes"));
		dispatcher = config.getAttribute("dispatcher"); 
		executorName = config.getAttribute("executor");
		if(executorName!=null){
			executor = ExecutorManager.getExecutor(executorName);		
		}		
	}
	/* 
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		// Config is read at the start of run, so handlers see the port, mode, limit and dispatcher
		// loaded here.
		loadConfig(config);
		
		try {
				server = new ServerSocket(port);
		        // The loop ends only when accept or the server socket throws IOException; the
		        // finally block then closes the server socket.
		        while(true)
		        {
					client = server.accept();
					if(executor!=null){
					try {
						// Each handler receives its own socket, so the client field being
						// overwritten by the next accept does not affect it.
						executor.execute(new TuxeduoHandler(client));
					} catch (InterruptedException e) {
						if(log.isErrorEnabled()) log.error("线程池执行异常", e);
					}
					}else{
						Thread trd = new Thread(new TuxeduoHandler(client));
						trd.start();
					}
		         }
		}catch(IOException e){
			try {
				if(server!=null)
				{
					server.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			if(log.isErrorEnabled()) log.error("接收连接异常，端口：" + port, e);
		}finally{
			try {
				if(server!=null)
				{
					server.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Serves one connection: reads a framed request, dispatches it and writes a framed reply. Any
	 * IOException or RuntimeException closes the socket.
	 */
	class TuxeduoHandler implements Runnable
	{
			private Socket connection;

			private TuxeduoHandler(Socket connection){
				this.connection = connection;
			}
		
			public void run()
		    {
		        try {
		            InputStream is = connection.getInputStream();
		            OutputStream os = connection.getOutputStream();
		            // A read that blocks longer than the timeout throws SocketTimeoutException, an
		            // IOException, which closes the connection.
		            connection.setSoTimeout(timeout);
		        	
		        	byte[] buff_len = new byte[5];
		        	int head_len = 0;
		        	
		        	// readNBytes returns fewer than 5 bytes only when the peer ends the stream
		        	// early.
		        	head_len = is.readNBytes(buff_len, 0, buff_len.length);
		        	if(head_len!=buff_len.length){
		        		connection.close();
		        		throw new StandardTCPException("报文头长度域不等于5，接收的长度："+head_len);
		        	}else{
		        		//接收报文长度
		        		byte[] temp_buffer = new byte[4];
		        		// Header byte 0 is not used; bytes 1–4 are copied out as the length.
		        		System.arraycopy(buff_len,1,temp_buffer,0,4);
		        		if(log.isDebugEnabled()) log.debug("长度域4个字节为[" + byteToInt(temp_buffer) + "]");
		        		int len = byteToInt(temp_buffer);
		        		if(log.isDebugEnabled()) log.debug("消息长度为[" + len+"]");
		        		// A first length byte of 128 or more decodes as negative and is rejected
		        		// here, as is any length above a positive maxbytes.
		        		if(len<0 || (maxbytes>0 && len>maxbytes)){
		        			connection.close();
		        			throw new StandardTCPException("报文长度非法，接收的长度："+len);
		        		}
		        		// grows as the chunks arrive: the declared length alone allocates at most one chunk
		        		byte[] buff = new byte[Math.min(len, 256)];
		        		int real_len = 0;
		        		int recv_len = 0;
		        		int i=0;
		        		// read in 256-byte chunks; every chunk after the first starts with a 5-byte header that is skipped
		        		while(real_len<len){
		        			// Grows the buffer by doubling, or up to real_len+256, capped at len.
		        			// For len=600: 256 grows to 512 before the second read, then to 600
		        			// before the third.
		        			if(buff.length<Math.min(len, real_len+256)) buff = Arrays.copyOf(buff, Math.min(len, Math.max(2*buff.length, real_len+256)));
		        			int byte_len = 256;
		        			byte[] tbuff = new byte[byte_len];
		        			// After the first read, 5 extra bytes are requested for the chunk
		        			// header. For len=600 the reads are 256, 256 and 98 bytes, which add
		        			// 256+251+93=600 body bytes.
		        			int need = Math.min(byte_len, len-real_len+(i>0?5:0));
		        			recv_len = is.readNBytes(tbuff, 0, need);
		        			if(log.isDebugEnabled()) log.debug("本次接收报文为[" + new String(tbuff)+"]");
		        			if(log.isDebugEnabled()) log.debug("本次接收长度为[" + recv_len + "]");
		        			
		        			// A short read means the stream ended before the declared length
		        			// arrived.
		        			if(recv_len<need){
		        				connection.close();
		        				throw new StandardTCPException("报文接收不完整，已接收长度："+real_len);
		        			}
		        			// A first read under 256 bytes happens only when len is under 256, so
		        			// the whole body arrived at once and recv_len equals len.
		        			if(recv_len<256&&i==0){
		        				checkCopyRange(buff, 0, recv_len);
		        				System.arraycopy(tbuff, 0, buff, 0, recv_len);
		        				real_len = len;
		        				break;
		        			}else
		        			{
		        				int copy_len=0;
		        				if(i>0){
		        					// Drops the 5-byte chunk header that leads every read after
		        					// the first.
		        					copy_len = recv_len-5;
		        					checkCopyRange(buff, real_len, copy_len);
		        					System.arraycopy(tbuff, 5, buff, real_len, copy_len);
		        				}else{
		        					copy_len = recv_len;
		        					checkCopyRange(buff, 0, copy_len);
		        					System.arraycopy(tbuff, 0, buff, 0, copy_len);
		        				}
		        				real_len = real_len + copy_len;
		        			}
		        			i++;
		        		}
		        		
		        		if(log.isDebugEnabled()) log.debug("接收到消息为[" + new String(buff)+"]");
		        		if(mode==0){		        			
		        			byte[] out = doService(buff);
		        			
		        			byte[] out_len = new byte[5];
		        			
		        			out_len[0] = 2;
		        			byte[] temp_out = intToByte(out.length);
		        			byte[] reout = new byte[out.length+5];
		        			System.arraycopy(temp_out, 0, out_len, 1, 4);
		        			System.arraycopy(out_len, 0, reout, 0, out_len.length);
		        			System.arraycopy(out, 0, reout, out_len.length, out.length);
		        			os.write(reout);
		        			// Closing a socket's output stream also closes the socket.
		        			os.close();
		        			if(log.isDebugEnabled()) log.debug("response["+new String(out)+"]");
		        			connection.close();
		        			return;
		        		}else if(mode==1){
		        			// A body whose first three bytes are all 62 ends the exchange without
		        			// dispatching.
		        			if(isEndPack(buff)){
		                    	os.close();
		                    	connection.close();
		            			return;
		        			}else{
		                		byte[] out = doService(buff);
		    		        	byte[] out_len = new byte[5];
		    		        	out_len[0] = 2;
		    		        	byte[] temp_out = intToByte(out.length);
		    		        	byte[] reout = new byte[out.length+5];
		    		    		System.arraycopy(temp_out, 0, out_len, 1, 4);
		    		       		System.arraycopy(out_len, 0, reout, 0, out_len.length);
		        				System.arraycopy(out, 0, reout, out_len.length, out.length);
		        				os.write(reout);
		        				// This also closes the socket, so mode 1 answers a single message
		        				// per connection as well.
		        				os.close();
		        				if(log.isDebugEnabled()) log.debug("平台返回报文:["+new String(out)+"]");
		        			}
		            }else{
		            	// StandardTCPException is caught by one of the two catches below, which
		            	// close the connection.
		            	throw new StandardTCPException("不支持的通讯模式(只允许0或1),mode = "+mode);       
		            }
		        	}
		        } catch (IOException e) {
		        	try {
						connection.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
		            e.printStackTrace();
		        } catch (RuntimeException e) {
		        	try {
						connection.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
		            e.printStackTrace();
		        }
		    }
		    /**
		     * Comparing offset with dest.length-length, rather than summing offset+length, keeps
		     * the test free of int overflow.
		     */
		    private void checkCopyRange(byte[] dest, int offset, int length) throws IOException {
		        if(length<0 || offset<0 || offset>dest.length-length){
		            connection.close();
		            throw new StandardTCPException("报文数据超出长度域，长度域："+dest.length);
		        }
		    }
		    /**
		     * Decodes four bytes as an unsigned big-endian value, so 0,0,1,44 gives 1*256+44=300.
		     * A first byte of 128 or more overflows to a negative int.
		     */
		    public int byteToInt(byte[] b) { 
		        int s = 0;
		        for (int i = 0; i < 3; i++) { 
		            if (b[i] >= 0) 
		                s = s + b[i]; 
		            else 
		                s = s + 256 + b[i]; 
		            s = s * 256; 
		        } 
		        if (b[3] >= 0) 
		            s = s + b[3]; 
		        else 
		            s = s + 256 + b[3]; 
		        return s; 
		    }
		    /**
		     * Inverse of byteToInt, lowest byte last: 300 gives 0,0,1,44.
		     */
		    public byte[] intToByte(int in) {
		        int temp = in;
		        byte[] b = new byte[4];
		        for (int i = b.length - 1; i > -1; i--) {
		            b[i] = new Integer(temp & 0xff).byteValue();
		            temp = temp >> 8;
		        }
		        return b;
		    }
		    //调用组件处理
			private byte[] doService(byte[] in){
				if(log.isDebugEnabled()) log.debug("调用相关组件处理工作请求");
				ComponentManager cm = ComponentManagerGetter.getManager();
				
				if(log.isDebugEnabled()) log.debug("从组件管理器中取调度组件[" + dispatcher + "]");
				Dispatch disp = (Dispatch) cm.getComponent(dispatcher);
				if(log.isDebugEnabled()) log.debug("调用调度组件处理工作请求disp="+disp);
				byte[] out = (byte[]) disp.doDispatch(in);
				if(log.isDebugEnabled()) log.debug("调用相关组件处理工作请求完毕");
				return out;
			}
			//验证结束包
			private boolean isEndPack(byte[] in){
				byte[] endpack={62,62,62};
				if(in.length<endpack.length){
					return false;
				}
				boolean endflag=true;
				for(int i=0; i<endpack.length; i++){
					if(in[i]!=endpack[i]){
						endflag=false;
						break;
					}
				}
				return endflag;
			}
			public void addLength(){
			}
		
	}

}
