/*
 * Sends one request over TCP and returns the reply, using a TCPSocket built once from the config
 * attributes mode, address, commport, timeout and maxbytes. doComm connects, sends, reads one
 * reply and closes, but only when mode is 0. Any other mode returns null without touching the
 * socket.
 */
package com.dc.eai.client;

import com.dc.eai.adapter.AdapterReceiveDataException;
import com.dc.eai.adapter.AdapterSendDataException;
import com.dc.eai.adapter.tcp.TCPException;
import com.dc.eai.adapter.tcp.TCPSocket;
import com.dc.eai.config.AdapterConfig;
import com.dc.util.NumberUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 用于管理和发送单一Socket的数据到连接地址
 *
 */
public class SocketChannel
{
	private static Log log = LogFactory.getLog(SocketChannel.class);
	/*
	 * 适配器实例配置项
	 */
	private AdapterConfig config;
	private TCPSocket tcpsock;
	private int mode = 0;
	private String address;
	private int commport;
	private int timeout;
	private int maxbytes;
	
	public SocketChannel(byte[] input_data, AdapterConfig config)
	{
		this.config = config;
		this.mode = NumberUtils.intValue(config.getAttribute("mode"));
		this.address = config.getAttribute("address");
		this.commport = NumberUtils.intValue(config.getAttribute("commport"));
		this.timeout = NumberUtils.intValue(config.getAttribute("timeout"));
		this.maxbytes = NumberUtils.intValue(config.getAttribute("maxbytes"));
		tcpsock=new TCPSocket(address, commport, timeout, maxbytes);

	}

	public Object doComm(Object input)
	{
		// The input must be a byte array; anything else throws ClassCastException.
		byte[] in = (byte[]) input;
		byte[] out = null;
		if (this.mode == 0) // TCP短连接方式
		{
			try
			{
				// A TCPException from connect is logged and gives null. The finally block closes
				// the socket on every exit path, so each call opens a fresh connection.
				tcpsock.connect();
				writepacket(tcpsock, in);
				out = readpacket(tcpsock);
				return out;
			}
			catch (TCPException e)
			{
				if (log.isErrorEnabled())
					log.error("doComm() error", e);
				e.printStackTrace();
			}
			finally
			{
				tcpsock.close();
			}
		}
		return null;
	}

	private byte[] readpacket(TCPSocket tcpsock)
	{
		try
		{
			return tcpsock.recv();
				
		}
		catch (TCPException e)
		{
			if(log.isErrorEnabled())
				log.error("读数据出错",e);
			// Read failures are logged and rethrown as AdapterReceiveDataException, so doComm's
			// TCPException catch does not turn them into null.
			throw new AdapterReceiveDataException(e);
		}
	}

	private void writepacket(TCPSocket tcpsock, byte[] buff) 
	{
		try
		{
			tcpsock.send(buff);
			
		}
		catch (TCPException e)
		{
			if(log.isErrorEnabled())
				log.error("写数据出错",e);
			// Send failures are likewise logged and rethrown, wrapped in AdapterSendDataException.
			throw new AdapterSendDataException(e);
		}
		
	}

	public AdapterConfig getConfig()
	{
		return this.config;
	}
}
