/*
 * Listens on a configured TCP port and hands each accepted socket to a Handler, run on the
 * executor named in the config when one resolves, or else on a new thread. A request is a 10-byte
 * decimal length header followed by that many body bytes. The body goes to a dispatcher component
 * looked up by name, and its byte result is written back. run() reads port, mode, size limit,
 * dispatcher and executor from the config on entry, then accepts until the server socket fails.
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
import com.dc.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EAITCPConnector implements Connector {
	private static final Log log = LogFactory.getLog(EAITCPConnector.class);

	private AdapterConfig config;
	private int port;
	private int mode = 0;
	private int maxbytes = 0;
	/**
	 * Read timeout in milliseconds applied to every accepted socket; it is fixed here and not read
	 * from the config.
	 */
	private int timeout = 60000;
	private String dispatcher;
	private ServerSocket server;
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
	public EAITCPConnector(AdapterConfig config) {
		this.config = config;
	}
	private void loadConfig(AdapterConfig config) {
		this.port = NumberUtils.intValue(config.getAttribute("commport"));
		this.mode = NumberUtils.intValue(config.getAttribute("mode"));
		this.maxbytes = NumberUtils.intValue(config.getAttribute("maxbytes"));
		this.dispatcher = config.getAttribute("dispatcher");
		this.executorName = config.getAttribute("executor");
		// With no executor attribute the executor stays null, and run() falls back to one thread
		// per connection.
		if (this.executorName != null)
			this.executor = ExecutorManager.getExecutor(this.executorName);
	}

	public void run() {
		loadConfig(config);
		try {
			server = new ServerSocket(port);
			while (true) {
				client = server.accept();
				if (this.executor != null)
				{
					try {
						this.executor.execute(new Handler(client));
					} catch (InterruptedException e) {
						if(log.isErrorEnabled()){
							log.error("线程池执行异常", e);
						}
					}
				}
				else
				{
					Thread trd = new Thread(new Handler(client));
					trd.start();
				}
			}
		} catch (IOException e) {
			// Reached when bind or accept fails; closing here and again in finally does no harm,
			// because a second close on a ServerSocket has no effect.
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

	class Handler implements Runnable {
		private Socket connection;

		private Handler(Socket connection) {
			this.connection = connection;
		}

		public void run() {

			try {
				InputStream is = connection.getInputStream();
				OutputStream os = connection.getOutputStream();

				connection.setSoTimeout(timeout);
				// 10-byte header holding the message length as decimal digits
				byte buff_len[] = new byte[10];
				int head_len = 0;
				// readNBytes blocks until all 10 bytes arrive or the stream ends, so a short count
				// means the peer closed early.
				head_len = is.readNBytes(buff_len, 0, buff_len.length);

				if (head_len != buff_len.length) {
					connection.close();
					throw new StandardTCPException("报文头长度域不等于10，接收的长度："
							+ head_len);
				}
				
				if (log.isDebugEnabled()) {
					log.debug("长度域10个字节为[" + StringUtils.bytesToString(buff_len)
							+ "]");
				}
				
				int len;
				try {
					// Each byte is widened to a char and parsed as a decimal int, so header
					// "0000000042" gives 42. Any space or other non-digit throws
					// NumberFormatException, and a leading minus yields a negative length that the
					// range check below rejects.
					len = Integer.parseInt(new String(bytesToChars(buff_len)));
				} catch (NumberFormatException e) {
					connection.close();
					throw new StandardTCPException("报文头长度域不是数字：" + new String(bytesToChars(buff_len)));
				}
				
				if (log.isDebugEnabled()) {
					log.debug("消息长度为[" + len + "]");
				}

				if (len < 0 || (maxbytes > 0 && len > maxbytes)) {
					connection.close();
					throw new StandardTCPException("消息长度超出允许范围，长度："
							+ len + "，最大长度：" + maxbytes);
				}

				// read as the body arrives: the declared length alone allocates nothing
				byte[] buff = is.readNBytes(len);
				if (log.isDebugEnabled()) {
					log.debug("实际消息长度为[" + buff.length + "]");
				}
				if (buff.length < len) {
					connection.close();
					throw new StandardTCPException("报文接收不完整，已接收长度：" + buff.length);
				}

				if (log.isDebugEnabled()) {
					log.debug("接收到消息为[" + new String(buff) + "]");
				}

				if (mode == 0) {
					byte out[] = doService(buff);
					os.write(out);
					os.close();

					if (log.isDebugEnabled()) {
						log.debug("response[" + new String(out) + "]");
					}
					connection.close();
				} else if (mode == 1) {

					// In mode 1 a body beginning with the end marker gets no reply, and any other
					// body is dispatched and answered. The finally block then closes the socket,
					// so this handler serves one message per connection in either mode.
					if (isEndPack(buff)) {
						os.close();
						connection.close();
					} else {
						byte out[] = doService(buff);
						os.write(out);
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
			} finally {
				try {
					connection.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}

		/**
		 * Each byte maps to the char with the same low 16 bits, so negative bytes become
		 * high-range chars that are not digits and make parsing fail.
		 */
		private char[] bytesToChars(byte bs[]) {
			int len = bs.length;
			char[] cs = new char[len];

			for (int j = 0; j < len; j++) {
				cs[j] = (char) bs[j];
			}

			return cs;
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
			byte endpack[] = { 0x3e, 0x3e, 0x3e };

			boolean endflag = true;
			for (int i = 0; i < endpack.length; i++) {
				if (i >= in.length || in[i] != endpack[i]) {
					endflag = false;
					break;
				}

			}
			return endflag;

		}

	}

}
