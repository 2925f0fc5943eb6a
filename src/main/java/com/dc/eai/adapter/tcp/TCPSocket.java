/*
 * Wraps a blocking client TCP socket. connect opens the socket, applies the receive timeout and
 * keeps its streams, so it must run before send, any recv or close. send splits data into chunks
 * of at most maxbytes. The three-argument recv reads through the internal recvbuff and keeps
 * unread bytes between calls in current_offset and current_length. The other two recv variants
 * read the stream directly, so bytes still held in recvbuff are not seen by them.
 */
package com.dc.eai.adapter.tcp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TCPSocket {

	private static final Log log = LogFactory.getLog(TCPSocket.class);

	/**
	 * interface fields
	 */
	private String address = null;// ip address
	private int commport = 0;// send port
	/**
	 * In milliseconds; connect passes it to setSoTimeout, so a read that waits longer than this
	 * fails with a TCPException.
	 */
	private int timeout = 3000;// recieve timeout
	/**
	 * Sizes recvbuff, sets the chunk size in send, and caps a single read in recv().
	 */
	private int maxbytes = 2048;

	/**
	 * other variables
	 */
	private InputStream in = null;
	private OutputStream out = null;
	private Socket socket;
	private byte[] recvbuff;
	/**
	 * Index in recvbuff of the first byte not yet handed out by the three-argument recv.
	 */
	private int current_offset = 0;
	/**
	 * Number of unread bytes in recvbuff starting at current_offset.
	 */
	private int current_length = 0;

	/**
	 * constructor
	 * 
	 * @param address
	 *            ip地址
	 * @param port
	 *            端口号
	 * @param timeout
	 *            "接收"超时时间，单位毫秒,如果超过此时间接收动作，则抛出超时异常
	 * @param maxbytes
	 *            最大包长，收发数据都有此限制
	 */
	public TCPSocket(String address, int port, int timeout, int maxbytes) {
		this.address = address;
		commport = port;
		this.timeout = timeout;
		this.maxbytes = maxbytes;
		// Allocated once here; a negative maxbytes makes this allocation throw.
		recvbuff = new byte[maxbytes];
	}

	/**
	 * 等同于TPOpen动作。与服务器端建立SOCKET通讯，建立输出输入流
	 * 
	 * @see InputStream
	 * @see OutputStream
	 * @exception TCPException
	 *                提示信息场景sysmbol: socket_connect_exception
	 *                说明：连接错误，系统原因
	 */
	public void connect() throws TCPException {
		try {
			// A refused connection surfaces as a SocketException subclass and maps to
			// socket_connect_exception, while an unknown host is a plain IOException and maps to
			// socket_connect_ioexception.
			socket = new Socket(address, commport);
			// The timeout governs later reads on the input stream, not this connect.
			socket.setSoTimeout(timeout);
			in = socket.getInputStream();
			out = socket.getOutputStream();
			if (log.isDebugEnabled()) {
				log.debug("建立通讯socket对象,设置通讯接收超时时间");
			}

		} catch (SocketException e) {
			if (log.isDebugEnabled()) {
				log.debug("SocketException is emerged.");
			}
			throw new TCPException("socket_connect_exception", e);
		} catch (IOException e) {
			if (log.isDebugEnabled()) {
				log.debug("IOException is emerged.");
			}
			throw new TCPException("socket_connect_ioexception", e);
		}
	}

	/**
	 * 等同于TPClose
	 * 
	 * @exception TCPException
	 *                提示信息场景sysmbol: socket_close_exception
	 *                说明：close返回错误，系统原因
	 */
	public void close() throws TCPException {
		try {
			// Needs a prior successful connect; with in still null this throws
			// NullPointerException rather than TCPException.
			in.close();
			out.close();
			socket.close();
			if (log.isDebugEnabled()) {
				log.debug("关闭socket");
			}

		} catch (SocketException e) {
			if (log.isDebugEnabled()) {
				log.debug("SocketException is emerged.");
			}
			throw new TCPException("socket_close_exception", e);
		} catch (IOException e) {
			if (log.isDebugEnabled()) {
				log.debug("IOException is emerged.");
			}
			throw new TCPException("socket_close_exception", e);
		}
	}

	/**
	 * 发送数据
	 * 
	 * @param buff
	 *            发送数据缓冲区
	 * @param buff_off
	 *            buff缓冲区发送数据的offset位置
	 * @param buff_len
	 *            buff缓冲区发送数据的长度
	 * @return 成功返回发送数据字节长度，0－无数据被发送
	 * @exception TCPException
	 *                提示信息场景sysmbol: send_date_error
	 *                说明：发送数据返回错误状态
	 */
	public int send(byte[] buff, int buff_off, int buff_len) throws TCPException {
		int cur_offset = buff_off;// 数据发送的当前offset位置
		int retry_time = 1;
		int len = buff_len;
		try {
			// 超过最大包长的数据按maxbytes分段发送
			while (len > maxbytes) {
				out.write(buff, cur_offset, maxbytes);
				len -= maxbytes;
				cur_offset += maxbytes;
			}
			out.write(buff, cur_offset, len);
			out.flush();
			// Returns the requested length; a write either sends all its bytes or throws.
			return buff_len;
		} catch (IOException e) {
			if (log.isDebugEnabled()) {
				log.debug("发送数据失败");
				log.debug("数据长度:" + buff_len);
				log.debug("数据:" + buff);
			}
			throw new TCPException("send_date_error", e);
		}
	}

	/**
	 * 发送buff中所有数据
	 * 
	 * @param buff
	 *            发送数据缓冲区
	 * @return 成功返回发送数据字节长度，0－无数据被发送
	 * @exception TCPException
	 *                提示信息场景sysmbol: send_date_error
	 *                说明：发送数据返回错误状态
	 */
	public int send(byte[] buff) throws TCPException {
		// A null buff throws NullPointerException here, before any send.
		return send(buff, 0, buff.length);
	}

	/**
	 * 接收数据 与send函数可不成对使用
	 * 
	 * @param buff
	 *            接收数据缓冲区
	 * @param buff_off
	 *            buff缓冲区接收数据的offset位置
	 * @param buff_len
	 *            buff缓冲区接收数据的长度
	 * @return 成功返回接收数据字节长度
	 * @exception TCPException
	 *                提示信息场景sysmbol: recieve_data_error
	 *                说明：recv接收到异常数据，系统原因
	 * @exception IllegalArgumentException
	 */
	public int recv(byte[] buff, int buff_off, int buff_len) throws TCPException {
		// 判断参数的合法性
		if (buff != null && buff_off >= 0 && buff_len > 0 && buff_off + buff_len <= buff.length) {
			// Refills only when the request is larger than what is buffered. Exactly one read is
			// made, so if it brings too few bytes the call fails even when more would arrive
			// later. A buff_len above maxbytes can never be satisfied. Example with maxbytes 2048:
			// 10 unread bytes at offset 100 and a request for 50 compacts those 10 bytes to index
			// 0 and reads up to 2038 more at index 10; if 30 bytes arrive, current_length is 40
			// and the call throws.
			if (current_length < buff_len) {
				// 如果缓冲区还没有积累到足够的数据
				if (current_length > 0) {
					// 把缓冲区的数据移动到起始位置
					byte[] tmp = new byte[current_length];
					// Moves unread bytes to the front so the read below has maxbytes -
					// current_length bytes of space.
					System.arraycopy(recvbuff, current_offset, tmp, 0, current_length);
					System.arraycopy(tmp, 0, recvbuff, 0, current_length);
				}
				current_offset = 0;
				try {
					// 往缓冲区接收更多的数据
					int tmp_length = in.read(recvbuff, current_length, maxbytes - current_length);
					// A negative count means the peer closed the stream.
					if (tmp_length < 0) {
						throw new TCPException("recieve_data_error");
					}
					current_length += tmp_length;
					if (current_length < buff_len) {
						throw new TCPException("recieve_data_error");
					}
				} catch (IOException e) {
					throw new TCPException("recieve_data_error", e);
				}
			}
			// Hands out the oldest buffered bytes; any surplus stays buffered for the next call.
			System.arraycopy(recvbuff, current_offset, buff, buff_off, buff_len);
			current_length -= buff_len;
			current_offset += buff_len;

			return buff_len;
		} else {
			// Thrown for a null buffer, a negative offset, a non-positive length, or a range past
			// the end of buff.
			throw new IllegalArgumentException("参数错误");
		}
	}

	/**
	 * 接收数据直到填满buff 与send函数可不成对使用
	 * 
	 * @param buff
	 *            接收数据缓冲区
	 * @return 成功返回接收数据字节长度
	 * @exception TCPException
	 *                提示信息场景sysmbol: recieve_data_error
	 *                说明：recv接收到异常数据，系统原因
	 */
	public int recv(byte[] buff) throws TCPException {
		int len_all = buff.length;
		int offset = 0;
		int len_read = 0;

		// Loops because a single read may return fewer bytes; for a 100-byte buff, reads of 60 and
		// 40 end the loop. An empty buff returns 0 without reading.
		while (len_all - len_read > 0) {
			try {
				int read_len = in.read(buff, offset, len_all - len_read);
				if (read_len < 0) {
					throw new TCPException("recieve_data_error");
				}
				len_read += read_len;
				offset = len_read;
			} catch (IOException e) {
				throw new TCPException("recieve_data_error", e);
			}
		}
		return len_all;
	}
	
	/**
	 * 接收一次数据，最多maxbytes字节 与send函数可不成对使用
	 * 
	 * @return 接收到的数据
	 * @exception TCPException
	 *                提示信息场景sysmbol: recieve_data_error
	 *                说明：recv接收到异常数据，系统原因
	 */
	public byte[] recv() throws TCPException {
		// Makes one read of up to maxbytes and returns a copy trimmed to the count read; it does
		// not wait to fill tmp.
		byte[] tmp = new byte[maxbytes];
		try {
			int length = in.read(tmp);
			if (length < 0) {
				throw new TCPException("recieve_data_error");
			}
			byte[] recived = new byte[length];
			System.arraycopy(tmp, 0, recived, 0, length);
			return recived;
		} catch (IOException e) {
			throw new TCPException("recieve_data_error", e);
		}
	}
}
