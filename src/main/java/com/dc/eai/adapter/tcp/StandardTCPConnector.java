/*
 * Listens on the configured port and serves each accepted connection on its own thread through
 * Handler. Every message in both directions is a 4-byte big-endian length followed by that many
 * body bytes. Handler reads one message, passes the body to the Dispatch component named by the
 * dispatcher attribute, and writes the reply back with a length prefix. Mode 0 closes the
 * connection after one exchange. Mode 1 keeps serving until a body starting with >>> arrives.
 * Settings are read when run starts, not in the constructor.
 */
package com.dc.eai.adapter.tcp;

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

/**
 *<p>Title:标准tcp连接器 </p>
 */
public class StandardTCPConnector implements Connector {
	private static final Log log = LogFactory
			.getLog(StandardTCPConnector.class);
	private AdapterConfig config;
	private int port;
	private int mode = 0;
	private int maxbytes = 0;
	private String dispatcher;
	private ServerSocket server;
	/**
	 * Overwritten by each accept. Handler threads keep their own socket reference.
	 */
	private Socket client;
	/**
	 * @see com.dc.eai.adapter.Connector#getConfig()
	 */
	public AdapterConfig getConfig() {
		return this.config;
	}
	/**
	 * @see com.dc.eai.component.Component#setConfig(com.dc.eai.config.AdapterConfig)
	 */
	public void setConfig(AdapterConfig config) {
		this.config = config;
	}
	public StandardTCPConnector(AdapterConfig config) {
		this.config = config;
	}
	private void loadConfig(AdapterConfig config)
	{
		this.port = NumberUtils.intValue(config.getAttribute("commport"));	//服务端口
		this.mode = NumberUtils.intValue(config.getAttribute("mode"));
		this.maxbytes = NumberUtils.intValue(config.getAttribute("maxbytes"));
		this.dispatcher = config.getAttribute("dispatcher");
	}
	/**
	 * 执行通讯处理
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		// Loading here means the config set before run decides the port, mode, limit and
		// dispatcher.
		this.loadConfig(config);
		try {
			server = new ServerSocket(port);
			// The loop ends only through an exception. One failed accept stops the listener for
			// all later clients, while threads already started keep running.
			while(true) {
				client = server.accept();
				Thread thread = new Thread(new Handler(client));
				thread.start();
			}
		} catch (IOException e) {
			try {
				if (server != null) {
					// The server is closed here and again in finally. A second close on a closed
					// ServerSocket has no effect.
					server.close();
				}
			} catch (IOException ie) {
				ie.printStackTrace();
			}
			if (log.isErrorEnabled()) log.error("接收连接异常，端口：" + port, e);
		} finally {
			try {
				if (server != null) {
					server.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}			
		}
	}
	/**
	 * 对应具体的请求处理
	 */
	class Handler implements Runnable {
		private Socket connection;
		private Handler(Socket connection) {
			this.connection = connection;
		}
		/**
		 * 描述 : 报文中包括两部分的数据:
		 * 1)标识后续报文数据长度的4个字节(大端字节序)
		 * 2)后续的有效报文信息.
		 */
		public void run() {
			// Any exception closes only this connection and prints the stack trace, with no error
			// reply sent. This covers an oversized or short message, an unknown mode and a
			// dispatch failure.
			try {
				InputStream is = connection.getInputStream();
				OutputStream os = connection.getOutputStream();
				while (true) {
				byte[] buff_len = new byte[4];
				// readNBytes blocks until 4 bytes arrive or the stream ends. A peer that closes
				// between messages also ends up here, which is how a mode-1 session without an end
				// packet stops.
				if (is.readNBytes(buff_len, 0, buff_len.length) < buff_len.length) {
					throw new IOException("连接已关闭,长度域读取不完整");
				}
				if (log.isDebugEnabled()) {
					log.debug("长度域四个字节为[" + StringUtils.bytesToString(buff_len)
							+ "]");
				}
				int[] lens = new int[4];
				for (int i = 0; i < buff_len.length; i++) {
					lens[i] = buff_len[i] & 0xff;
				}
				int len = (lens[0] << 24) + (lens[1] << 16) + (lens[2] << 8)
						+ lens[3];
				if (log.isDebugEnabled()) {
					log.debug("消息长度为[" + len + "]");
				}
				// A first length byte of 0x80 or more makes len negative. Example: 80 00 00 00
				// gives Integer.MIN_VALUE.
				if (len < 0) {
					throw new IOException("消息长度不能为负数:" + len);
				}
				// A maxbytes of 0 or less turns the upper bound off.
				if (maxbytes > 0 && len > maxbytes) {
					throw new IOException("消息长度[" + len + "]超出最大报文长度[" + maxbytes + "]");
				}
				// read as the body arrives: the declared length alone allocates nothing
				byte[] buff = is.readNBytes(len);
				//已经读到尾但仍未取得本报文结尾
				if (buff.length < len) {
					throw new IllegalStateException("消息长度小于buff[]前四个字节中声明的长度");
				}

				// Mode 0 serves exactly one message per connection: reply, close the output stream
				// and socket, leave the loop.
				if (mode == 0) {
					if (log.isDebugEnabled()) {
						log.debug("request[" + StringUtils.bytesToString(buff)
								+ "]");
					}
					byte[] out = doService(buff);
					out = addLength(out);	//对输出响应加入长度域
					os.write(out);
					os.close();
					if (log.isDebugEnabled()) {
						log.debug("response[" + StringUtils.bytesToString(out)
								+ "]");
					}
					connection.close();
					break;
				} else if (mode == 1) {
					// The end packet gets no reply.
					if (isEndPack(buff)) {
						//如果是结束包,则进行结束流操作和socket关闭
						os.close();
						connection.close();
						break;
					} else {
						byte[] out = doService(buff);
						out = addLength(out);	//对输出响应加入长度域
						os.write(out);
					}
				} else {
					throw new StandardTCPException("不支持的通讯模式(只允许0或1),mode = " + mode);
				}
				}
			} catch (Exception ie) {
				try {
					connection.close();
				} catch (IOException ie2) {
					ie2.printStackTrace();
				}
				ie.printStackTrace();
			}
		}
		/**
		 * The dispatcher is looked up again for every message, so the component must be registered
		 * under the configured name by the time requests arrive. Its result must be a byte[].
		 */
		private byte[] doService(byte[] in) {
			if (log.isDebugEnabled()) {
				log.debug("调用相关组件处理工作请求");
			}
			ComponentManager cm = ComponentManagerGetter.getManager();
			if (log.isDebugEnabled()) {
				log.debug("从组件管理器中取调度组件");
			}
			Dispatch disp = (Dispatch) cm.getComponent(dispatcher);
			if (log.isDebugEnabled()) {
				log.debug("调用调度组件处理工作请求");
			}
			byte[] out = (byte[]) disp.doDispatch(in);
			if (log.isDebugEnabled()) {
				log.debug("调用相关组件处理工作请求完毕");
			}
			return out;
		}
		/**
		 * 为输出字节数组头部加四个字节的长度. <br>
		 * 
		 * @param in
		 *            要转换的字节数组
		 * @return 转换后的字节数组
		 */
		private byte[] addLength(byte[] in) {
			int length = in.length;
			if (log.isDebugEnabled()) {
				log.debug("向输入字节数组头部加四个字节的长度信息，长度值为:" + length);
			}
			byte[] out = new byte[length + 4];
			// Example: length 300 gives 00 00 01 2C. The byte casts keep the low 8 bits, so sign
			// extension of the top byte has no effect.
			out[0] = (byte) ((~0xFFFFFF & length) >> 24);
			out[1] = (byte) ((0xFF0000 & length) >> 16);
			out[2] = (byte) ((0xFF00 & length) >> 8);
			out[3] = (byte) (0xFF & length);
			System.arraycopy(in, 0, out, 4, length);
			return out;
		}
		/**
		 * 判断报文是否是结束包
		 */
		private boolean isEndPack(byte[] in){
			byte[] endpack = {'>','>','>'};
			if (in.length < endpack.length) {
				return false;
			}
			boolean endflag = true;
			for (int i = 0; i < endpack.length;i++) {
				if(in[i] != endpack[i])
				{
					endflag = false;
					break;
				}
			}
			return endflag;
		}
	}
}
