/*
 * Sends a raw byte request to a configured TCP peer and returns the raw reply, adding no framing
 * and checking none. Each doComm call re-reads address, port, timeout, maxbytes and mode from the
 * AdapterConfig given to setConfig, so setConfig must come first. It then builds a new TCPSocket,
 * connects, writes through writepacket, reads through readpacket and closes the socket in a
 * finally block. writepacket and readpacket turn a TCPException into the adapter's send or receive
 * exception, so callers can tell which phase failed.
 */
package com.dc.eai.adapter.tcp;

import com.dc.eai.adapter.Adapter;
import com.dc.eai.adapter.AdapterConnectException;
import com.dc.eai.adapter.AdapterReceiveDataException;
import com.dc.eai.adapter.AdapterSendDataException;
import com.dc.eai.config.AdapterConfig;
import com.dc.util.NumberUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *<p>Title:主动发起TCP通讯  </p>
 */
public class PassStandardTCPAdapter implements Adapter{
	private static Log log = LogFactory
			.getLog(PassStandardTCPAdapter.class);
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
	
	public static void main(String[] args) {
		
	}
	
	/**
	 * Overwrites the field defaults with the parsed config attributes, including the 3000 ms
	 * timeout.
	 */
	public void loadConfig(AdapterConfig config)
	{
		this.mode = NumberUtils.intValue(config.getAttribute(MODE));
		this.address = config.getAttribute(ADDRESS);
		this.commport = NumberUtils.intValue(config.getAttribute(COMMPORT));
		this.timeout = NumberUtils.intValue(config.getAttribute(TIMEOUT));
		this.maxbytes = NumberUtils.intValue(config.getAttribute(MAXBYTES));
	}

	/**
	 *组件执行
	 * @see com.dc.eai.adapter.Adapter#doComm(java.lang.Object)
	 */
	public Object doComm(Object request) {
		// Reloading on every call lets a config change take effect on the next request. A null
		// config fails on this line before any socket exists.
		this.loadConfig(this.config);
		this.tcpsock = new TCPSocket(this.address, this.commport,
				this.timeout, this.maxbytes);
		// The request must be a byte[]. Any other type fails this cast with ClassCastException
		// before a connection is tried.
		byte[] req = (byte[]) request;
		byte[] out = null;
		// Both branches connect, exchange one packet and close in finally, so no socket outlives
		// the call. They differ only in logging and in which exceptions are rethrown unchanged. A
		// mode other than 0 or 1 skips both and returns null.
		if (mode == SHORT_CONNECTION) {
			try {
				tcpsock.connect();
				writepacket(tcpsock,req);
				out = readpacket(tcpsock);
				return out;
			} catch (TCPException e) {
				// writepacket and readpacket convert their own TCPExceptions, so one reaching here
				// comes from connect. It is logged with the configured address and port and
				// wrapped as a connect failure.
				log.error("无法建立到以下地址的连接 "
						+ this.config.getAttribute(ADDRESS) + ":"
						+ this.config.getAttribute(COMMPORT), e);
				throw new AdapterConnectException(e);
			} finally {
				tcpsock.close();
			}
		} else if (mode == LONG_CONNECTION) {
			try {
				tcpsock.connect();
				writepacket(tcpsock,req);
				out = readpacket(tcpsock);
				return out;
			} catch (AdapterSendDataException ase) {
				if (log.isErrorEnabled()) {
					log.error("发送数据过程中出现错误", ase);
				}
				throw ase;
			} catch (AdapterReceiveDataException are) {
				if (log.isErrorEnabled()) {
					log.error("接收数据过程中出现错误", are);
				}
				throw are;
			} catch (TCPException e) {
				if (log.isErrorEnabled()) {
					log.error("网络连接出错!", e);
				}
				throw new AdapterConnectException(e);
			} finally {
				tcpsock.close();
			}
		}
		return null;
	}

	/**
	 *
	 * @see com.dc.eai.adapter.Adapter#getConfig()
	 */
	public AdapterConfig getConfig() {
		return this.config;
	}

	/**
	 *设置适配器配置
	 * @see com.dc.eai.component.Component#setConfig(com.dc.eai.config.AdapterConfig)
	 */
	public void setConfig(AdapterConfig adapterconfig) {
		this.config = adapterconfig;
	}
	
	/**
	 * Returns whatever TCPSocket.recv yields, with no framing check. A failure is logged and
	 * rethrown as AdapterReceiveDataException, which keeps it distinct from a connect error.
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
	 * A send failure is logged and rethrown as AdapterSendDataException, which doComm keeps
	 * separate from connect errors.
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
}
