/*
 * Exchanges length-framed byte packets with a configured TCP peer, either in short mode with a new
 * socket per call or in long mode with one socket opened by start and closed by stop. The
 * constructor reads every setting and builds the shared TCPSocket, so start must run before doComm
 * in long mode. doComm prefixes the request with a 4-byte big-endian length through addLength,
 * then sends and receives through writepacket and readpacket. checklength then cuts one frame out
 * of the reply. In long mode the reconnect flag carries failure state between calls: a send or
 * receive error closes the shared socket and sets it, and the next doComm reconnects first.
 */
package com.dc.eai.adapter.tcp;

import com.dc.eai.adapter.Adapter;
import com.dc.eai.adapter.AdapterCloseException;
import com.dc.eai.adapter.AdapterConnectException;
import com.dc.eai.adapter.AdapterReceiveDataException;
import com.dc.eai.adapter.AdapterSendDataException;
import com.dc.eai.component.LifeCycle;
import com.dc.eai.config.AdapterConfig;
import com.dc.util.NumberUtils;
import com.dc.util.StringUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *<p>Title:标准的tcp适配器  </p>
 * <pre>
 *  short connection:收发数据分别打开socket,收发数据完毕后,本端关闭socket
 *  long connection:连接打开时发起create socket动作,在连接断开时关闭socket
 * </pre>
 */
public class StandardTCPAdapter implements Adapter,LifeCycle {
	private static final Log log = LogFactory
			.getLog(StandardTCPAdapter.class);
	private AdapterConfig config;
	private TCPSocket tcpsock;
	private int mode = 0;	//连接类型
	private String address = null;
	private int commport = 0;
	private int timeout = 3000;
	private int endmode = 0;	//结束符标识位
	private int prelength = 0;	//先导信息长度
	private byte endflag = (byte)'>';	//结束分隔符
	private int maxbytes = 0;	//最大的报文长度
	private boolean reconnect = false;	//长连接关闭后下次请求需重新连接
	private final static int SHORT_CONNECTION = 0;	//短链接
	private final static int LONG_CONNECTION = 1;	//长链接
	private final static int WITHOUT_PRE = 0;	//不包括先导信息
	private final static int WITH_PRE = 1;	//包含先导信息
	private final static int WITHOUT_LENGTH = 0;	//不包括长度域
	private final static int WITH_LENGTH = 1;	//包含长度域
	
	//定义所有的配置参数
	private static final String MODE = "mode";
	private static final String ENDMODE = "endmode";
	private static final String PRELENGTH = "prelength";
	private static final String MAXBYTES = "maxbytes";
	private static final String ADDRESS = "address";
	private static final String COMMPORT = "commport";
	private static final String TIMEOUT = "timeout";

	/**
	 * Floor for the reply length limit in checklength: a configured maxbytes below 8192 is raised
	 * to 8192.
	 */
	private static final int DEFAULT_MAX_BYTES = 8192;
	
	/**
	 * @see com.dc.eai.adapter.Adapter#getConfig()
	 */
	public AdapterConfig getConfig() {
		return config;
	}

	/**
	 * @see com.dc.eai.component.Component#setConfig(com.dc.eai.config.AdapterConfig)
	 */
	public void setConfig(AdapterConfig config) {
		this.config = config;
	}
	/**
	 * Settings are read here once. A later setConfig changes only what getConfig returns, the
	 * address in log messages and checklength's include flags, not the socket parameters.
	 */
	public StandardTCPAdapter(AdapterConfig config) {
		this.setConfig(config);
		this.mode = NumberUtils.intValue(config.getAttribute(MODE));
		this.endmode = NumberUtils.intValue(config.getAttribute(ENDMODE));
		this.prelength = NumberUtils.intValue(config.getAttribute(PRELENGTH));
		this.address = config.getAttribute(ADDRESS);
		this.commport = NumberUtils.intValue(config.getAttribute(COMMPORT));
		this.timeout = NumberUtils.intValue(config.getAttribute(TIMEOUT));
		this.maxbytes = NumberUtils.intValue(config.getAttribute(MAXBYTES));
		this.tcpsock = new TCPSocket(this.address, this.commport,
				this.timeout, this.maxbytes);
	}
	/**
	 * @see com.dc.eai.component.LifeCycle#start()
	 */
	public void start() {
		if (mode == LONG_CONNECTION) {	//长链接启动时连接远程服务器
			try {
				this.tcpsock.connect();
				// Clearing the flag lets doComm use this socket without connecting a second time.
				reconnect = false;
			} catch (TCPException e) {
				if (log.isErrorEnabled()) {
					log.error("Cannot establish socket connection to "
						+ this.config.getAttribute(ADDRESS) + ":"
						+ this.config.getAttribute(COMMPORT), e);
				}
				throw new AdapterConnectException(e);
			}
		}
	}
	/**
	 * @see com.dc.eai.component.LifeCycle#stop()
	 */
	public void stop() {
		// Short mode never connects the shared socket, so stop leaves it alone in that mode.
		if (mode == LONG_CONNECTION) {
			try {
				this.tcpsock.close();
			} catch (TCPException e) {
				if (log.isErrorEnabled()) {
					log.error("Cannot destroy socket connection to "
						+ this.config.getAttribute(ADDRESS) + ":"
						+ this.config.getAttribute(COMMPORT), e);
				}
				throw new AdapterCloseException(e);
			}
		}
	}
	/**
	 * @see com.dc.eai.adapter.Adapter#doComm(java.lang.Object)
	 */
	public Object doComm(Object request) {
		//请求报文头部加上4个字节的长度域
		//mode表示socket连接的类型,需要系统配置
		byte[] req = (byte[])request;
		// Example: a 300-byte request becomes 304 bytes that start 00 00 01 2C.
		byte[] in = addLength(req);
		byte[] out = null;
		if (mode == SHORT_CONNECTION) {
			//短连接方式,每次发送数据前打开连接,收发完毕后关闭
			TCPSocket tcpsock = new TCPSocket(address, commport, timeout, maxbytes);
			try {
				tcpsock.connect();
				writepacket(tcpsock,in);
				out = readpacket(tcpsock);
				out = this.checklength(out);
				return out;
			} catch (TCPException e) {
				log.error("无法建立到以下地址的连接 "
						+ this.config.getAttribute(ADDRESS) + ":"
						+ this.config.getAttribute(COMMPORT), e);
				throw new AdapterConnectException(e);
			} finally {
				tcpsock.close();
			}
		} else if (mode == LONG_CONNECTION) {
			//长连接方式,使用start时已经建立的socket,出错关闭后下次请求重新连接
			//如果在发送和接收过程中出现错误,需要把已经打开的socket关闭
			try {
				// A TCPException from connect leaves the flag set, so a failed reconnect is
				// retried on the next call.
				if (reconnect) {
					tcpsock.connect();
					reconnect = false;
				}
				writepacket(tcpsock,in);
				out = readpacket(tcpsock);
				return this.checklength(out);
			} catch (AdapterSendDataException ase) {
				// Closing and flagging before the rethrow keeps a half-written or half-read stream
				// from being reused by the next request.
				tcpsock.close();
				reconnect = true;
				if (log.isErrorEnabled()) {
					log.error("发送数据过程中出现错误", ase);
				}
				throw ase;
			} catch (AdapterReceiveDataException are) {
				tcpsock.close();
				reconnect = true;
				if (log.isErrorEnabled()) {
					log.error("接收数据过程中出现错误", are);
				}
				throw are;
			} catch(TCPException e) {
				//非发送/接收报文时的网络连接错误
				throw new AdapterConnectException(e);
			}
		}
		return null;
	}
		
	/**
	 * For endmode 0 the received bytes must hold at least prelength + 4 bytes, or the first
	 * arraycopy throws. That mode also removes the 4-byte length field from the frame it returns.
	 */
	private byte[] checklength(byte[] source)
	{
		byte[] dest;
		int length = 0;
		//校验报文的结束,先导信息之后为4字节长度域+包体结构
		if (endmode == WITHOUT_LENGTH)
		{
			byte[] temp = new byte[4];
			System.arraycopy(source,prelength,temp,0,4);
			//长度域按大端字节序解析
			int[] lens = new int[4];
			for (int i = 0; i < temp.length; i++) {
				lens[i] = temp[i] & 0xff;
			}
			// Example: bytes 00 00 01 2C give 300. A first byte of 0x80 or more makes the sum
			// negative, which the next check rejects.
			length = (lens[0] << 24) + (lens[1] << 16) + (lens[2] << 8) + lens[3];
			
			if (length < 0) {
				throw new StandardTCPException("length cannot be negative value:" + length);
			}
            //如果长度超长,则进行报错处理
			int limit = maxbytes > DEFAULT_MAX_BYTES ? maxbytes : DEFAULT_MAX_BYTES;
			// The limit is exclusive. With maxbytes 0, a declared length of 8191 passes and 8192
			// throws.
			if (length >= limit) {
				if (log.isErrorEnabled()) {
					log.error("返回数据长度定义超出限长[" + limit + "],"
						+ "返回数据中定义的长度为:" + length);
				}
				throw new StandardTCPException(
					"length cannot be over DEFAULT_MAX_BYTES:" + length);
			}
			//长度域的值不包括先导信息或长度域本身时,补上相应的长度
			int withpre = NumberUtils.intValue(this.config
				.getAttribute("includepre"));
			int withlength = NumberUtils.intValue(this.config
				.getAttribute("includelength"));
			// Example: prelength 2, declared length 10, both flags 0. Length becomes 10 + 2 + 4 =
			// 16, the whole frame including prefix and length field.
			if (withpre == WITHOUT_PRE) {
				length = length + prelength;
			}
			if (withlength == WITHOUT_LENGTH) {
				length = length + 4;
			}
		} else if (endmode == WITH_LENGTH) {//应用的TCP协议报文结构的结束位标记
			//查找结束位
			for (int i = 0; i < source.length;i++) {
				if (source[i] == endflag) {
					length = i + 1;
					break;
				}
			}
			if (length == 0) {
				throw new StandardTCPException("end flag not found in response");
			}
		}
		// Continuing the 16-byte example, dest gets 12 bytes: the 2 prefix bytes, then 10 body
		// bytes copied from offset 6. With an endmode other than 0 or 1, length stays 0 and an
		// empty array is returned.
		if (endmode == WITHOUT_LENGTH) {
			//长度域只用于分帧,返回的报文为先导信息+包体
			dest = new byte[length - 4];
			System.arraycopy(source,0,dest,0,prelength);
			System.arraycopy(source,prelength + 4,dest,prelength,length - prelength - 4);
			return dest;
		}
		dest = new byte[length];
		System.arraycopy(source,0,dest,0,length);
		return dest;
	}
	/**
	 *
	 * 描述 :将字符串后两位转换为BCD码的byte
	 * @param input:(String:需要转换的字符串)
	 * 返回值 :byte
	 * 异常 : 如果字符串不是4位的则抛出异常;
	 */
	private byte str2byte(String input)
	{
		byte output;
		if (input.length() != 4) {
			throw new IllegalArgumentException("输入字符串长度必须是四位!"+input);
		}
		byte[] temp = new byte[] {(byte)input.charAt(2),(byte)input.charAt(3)};
		// Only the characters at index 2 and 3 reach the conversion, and the first byte of its
		// result is returned.
		byte[] conv = StringUtils.AscToBcd(temp,2);
		output = conv[0];
		return output;
	}
	
	/**
	 * Wrapping as AdapterReceiveDataException is what sends a long-mode failure down doComm's
	 * close-and-reconnect path.
	 */
	private byte[] readpacket(TCPSocket tcpsock)
	{
		byte[] out = null;
		try {
			out = tcpsock.recv();
		} catch (TCPException e) {
			if (log.isErrorEnabled()) {
				log.error("读数据出错", e);
			}
			throw new AdapterReceiveDataException(e);
		}
		return out;
	}
	
	/**
	 * Wrapping as AdapterSendDataException is what sends a long-mode failure down doComm's
	 * close-and-reconnect path.
	 */
	private void writepacket(TCPSocket tcpsock,byte[] buff)
	{
		try {
			tcpsock.send(buff);
		} catch (TCPException e) {
			if (log.isErrorEnabled()) {
				log.error("写数据出错", e);
			}
			throw new AdapterSendDataException(e);
		}
	}
	/**
	 * 为输入的字节数组头部加四个字节的长度. <br>
	 * 
	 * @param in 要转换的字节数组
	 * @return 转换后的字节数组
	 */
	private byte[] addLength(byte[] in) {
		int length = in.length;
		if (log.isDebugEnabled()) {
			log.debug("向输入字节数组头部加四个字节的长度信息，长度值为:" + length);
		}
		byte[] out = new byte[length + 4];
		// Each byte takes 8 bits of the length, from the top down. The byte cast keeps only the
		// low 8 bits, so the sign extension of >> on the top byte has no effect.
		out[0] = (byte) ((~0xFFFFFF & length) >> 24);
		out[1] = (byte) ((0xFF0000 & length) >> 16);
		out[2] = (byte) ((0xFF00 & length) >> 8);
		out[3] = (byte) (0xFF & length);
		System.arraycopy(in, 0, out, 4, length);
		return out;
	}
}
