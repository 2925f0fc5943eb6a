/*
 * Runs a single-threaded TCP server. Each accepted connection is read into one request, passed to
 * the configured BytesProcessor, answered with its bytes and then closed. Port and processor must
 * be set before the Runnable from getRunnable is started, since run reads them when binding and on
 * each request.
 */
package com.dc.eai.manage.command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

public class SocketServer {
	private int port;
	private byte[] _in;
	private byte[] _out;
	private BytesProcessor processor;


	public void setProcessor(BytesProcessor processor) {
		this.processor = processor;
	}

	private Runnable server = new Runnable() {
        public void run() {
        	ServerSocket server = null;
        	try { 
	        	InetSocketAddress addr = new InetSocketAddress(
	    				InetAddress.getLocalHost(), port);
	        	server = new ServerSocket();
	        	server.setReuseAddress(true);// 允许重用打开的端口
	        	server.bind(addr);// 绑定通信端口
	            while (true) { 
	            	System.out.println("server---->listening ...");
	                Socket client = server.accept();
	                try {
		            InputStream is = client.getInputStream();
		            byte[] outbuf=new byte[10240];
		            byte[] buf = new byte[10240];
		            int count;
		            int index = 0;
		            while (-1 != (count = is.read(buf))) {
		            	System.out.println("server---->reading ...");
		            	if (index + count > outbuf.length) {
		            		// Grows the buffer to at least double its size: with 10240 bytes held
		            		// and 6000 more arriving, it becomes 20480.
		            		outbuf = Arrays.copyOf(outbuf, Math.max(outbuf.length * 2, index + count));
		            	}
		            	System.arraycopy(buf,0,outbuf,index,count);
		            	index += count;
		            	// A read shorter than the 10240-byte chunk is taken as the end of the
		            	// request, so the server replies without waiting for the client to close
		            	// its side.
		            	if(count < 10240){
		            		break;
		            	}
		            } 
		            buf = new byte[index];
		            System.arraycopy(outbuf, 0, buf, 0, index);
	 		       if(processor != null){
	 		    	   _out = processor.process(buf);
	 		       } 
		           OutputStream os = client.getOutputStream();
		            // A null result is replaced with a fixed retry-later message.
		            if(_out == null){
		            	_out = "您发的请求命令暂无响应，请稍候再发！".getBytes();
		            }
		            os.write(_out);
		            os.flush();
		            client.close();
	                } catch (IOException e) {
	                	e.printStackTrace();
	                	try {
	                		// An IO error on one connection closes only that socket, and the loop
	                		// keeps accepting.
	                		client.close();
	                	} catch (IOException e1) {
	                		e1.printStackTrace();
	                	}
	                }
	            }
	        	
        	} catch (IOException e) {
				e.printStackTrace();
				try {
					server.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}finally{
				try {
					server.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
        }
    };
 


	public Runnable getRunnable() {
		return this.server;
	}
	
	public void setRunnable(Runnable r){
		this.server = r;
	}

 
	public void setPort(int port) {
		this.port = port;
	}
 

}
