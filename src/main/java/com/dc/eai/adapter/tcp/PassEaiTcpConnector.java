/*
 * Accepts TCP connections on a configured port and serves each one on the named executor when one
 * resolves, or else on a new thread. There is no length header: each handler reads until the
 * client shuts down its sending side, dispatches the whole byte sequence to a dispatcher component
 * looked up by name, and writes back the result. run() reads its settings from the config on
 * entry, then accepts until the server socket fails.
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

public class PassEaiTcpConnector implements Connector {
	private static final Log log = LogFactory
			.getLog(PassEaiTcpConnector.class);

	private AdapterConfig config;
	private int port;
	private int mode = 0;
	private int maxbytes = 0;
	/**
	 * Read timeout in milliseconds for each accepted socket; a client that never closes its output
	 * makes readFrom fail after this long.
	 */
	private int timeout = 60000;
	private String dispatcher;
	private ServerSocket server;
	private static final String COMMPORT = "commport";
	private Socket client;
	private String executorName;
	private Executor executor;

	public static void main(String[] args) {

	}

	public AdapterConfig getConfig() {
		return config;
	}

	public void setConfig(AdapterConfig config) {
		this.config = config;

	}

	public PassEaiTcpConnector(AdapterConfig config) {
		this.config = config;
	}

	private void loadConfig(AdapterConfig config) {
		this.port = NumberUtils.intValue(config.getAttribute(COMMPORT));
		this.mode = NumberUtils.intValue(config.getAttribute("mode"));
		this.maxbytes = NumberUtils.intValue(config.getAttribute("maxbytes"));
		this.dispatcher = config.getAttribute("dispatcher");
		executorName = config.getAttribute("executor");
		if (this.executorName != null)
			this.executor = ExecutorManager.getExecutor(this.executorName);
	}

	public void run() {
		loadConfig(config);
		try {
			server = new ServerSocket(port);
			while (true) {
				client = server.accept();
				if (this.executor != null) {
					try {
						this.executor.execute(new PassHandler(client));
					} catch (InterruptedException e) {
						if (log.isErrorEnabled()) {
							log.error("线程池执行异常", e);
						}
					}
				} else {
					Thread trd = new Thread(new PassHandler(client));
					trd.start();
				}
			}
		} catch (IOException e) {
			try {
				if (server != null)
					server.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			if (log.isErrorEnabled()) log.error("接收连接异常，端口：" + port, e);
		} finally {
			try {
				if (server != null)
					server.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	class PassHandler implements Runnable {
		private Socket connection;
		/**
		 * Starts at 200 bytes and doubles in increaseBufferSize; bufferSize counts the filled
		 * prefix of buffer.
		 */
		private int bufferCapacity=200;
		private byte buffer[] =new byte[bufferCapacity];
		private int bufferSize;
		/**
		 * readFrom stores its error here instead of throwing, and run rethrows it so read failures
		 * reach the same handler as other I/O errors.
		 */
		private IOException readError;

		private PassHandler(Socket connection) {
			this.connection = connection;
		}

		public void run() {

			try {
				InputStream is = connection.getInputStream();
				OutputStream os = connection.getOutputStream();

				connection.setSoTimeout(timeout);
				// readFrom returns only at end of stream or on an error, so the request is
				// complete only once the client half-closes.
				readFrom(is);
				if (readError != null)
					throw readError;
				// only the bytes read are the request
				buffer = Arrays.copyOf(buffer, bufferSize);

				if (log.isDebugEnabled()) {
					log.debug("接收到消息为[" + new String(buffer) + "]");
				}

				if (mode == 0) {
					byte out[] = doService(buffer);
					os.write(out);
					os.close();

					if (log.isDebugEnabled()) {
						log.debug("response[" + new String(out) + "]");
					}
					connection.close();
				} else if (mode == 1) {

					// In mode 1 a body beginning with the end marker is closed without a reply,
					// and any other body is answered and then closed, so each connection serves
					// one message in either mode.
					if (isEndPack(buffer)) {
						os.close();
						connection.close();
					} else {
						byte out[] = doService(buffer);
						os.write(out);
						os.close();
						connection.close();
					}

				} else
					throw new StandardTCPException("不支持的通讯模式(只允许0或1),mode = "
							+ mode);
			} catch (IOException e) {
				try {
					connection.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
			}
		}

		/**
		 * Fetches the manager and the named dispatcher on every call, then casts the result to a
		 * byte array; any other result type throws ClassCastException.
		 */
		private byte[] doService(byte in[]) {
			if (log.isDebugEnabled()) {
				log.debug("调用相关组件处理工作请求");
			}
			ComponentManager cm = ComponentManagerGetter.getManager();

			if (log.isDebugEnabled()) {
				log.debug("从组件管理器中取调度组件[" + dispatcher + "]");
			}
			Dispatch disp = (Dispatch) cm.getComponent(dispatcher);

			if (log.isDebugEnabled()) {
				log.debug("调用调度组件处理工作请求disp=" + disp);
			}
			byte out[] = (byte[]) disp.doDispatch(in);

			if (log.isDebugEnabled()) {
				log.debug("调用相关组件处理工作请求完毕");
			}

			return out;
		}

		// An end packet starts with ">>>"
		private boolean isEndPack(byte in[]) {
			// Checking the length first keeps the loop from indexing past a body shorter than
			// three bytes.
			byte endpack[] = { 0x3e, 0x3e, 0x3e };
			if (in.length < endpack.length)
				return false;

			boolean endflag = true;
			for (int i = 0; i < endpack.length; i++) {
				if (in[i] != endpack[i]) {
					endflag = false;
					break;
				}

			}
			return endflag;

		}
		
		
		// Reads the stream to its end, doubling the buffer whenever it fills up
	    public void readFrom(InputStream in) {   
	        bufferSize = 0;   
	        try {   
	            int numberRead;   
	            // Each read asks for exactly the free space left. Because the buffer grows as soon
	            // as it is full, that request is never zero, and a return of -1 ends the loop.
	            while ((numberRead = in.read(buffer,    
	                bufferSize, bufferCapacity - bufferSize)) >= 0) {   
	                bufferSize += numberRead;   
	                // For example, 200 bytes fill the first buffer, so capacity becomes 400 and
	                // reading continues at offset 200.
	                if (bufferSize == bufferCapacity) {   
	                    increaseBufferSize();   
	                }   
	            }   
	        } catch (IOException e) {   
	    		log.error("流数据读取出错！", e);
	    		readError = e;
	        }   
	    }   

	    protected void increaseBufferSize() {   
	        bufferCapacity *= 2;   
	        byte[] newBuffer = new byte[bufferCapacity];   
	        // Only the filled prefix is copied; the rest of the new array is free space for the
	        // next read.
	        System.arraycopy(buffer, 0, newBuffer, 0, bufferSize);   
	        buffer = newBuffer;   
	    }  

	}

}
