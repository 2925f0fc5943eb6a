/*
 * Sends a byte request over TCP to a remote node and returns the raw reply. Each request is
 * prefixed with a 10-digit, zero-padded decimal length. setConfig reads the settings from an
 * AdapterConfig and builds the SecurityTCPSocket, and start and stop open and close that socket
 * only in long-connection mode. doComm may first point the socket at an IP carried in the last 15
 * bytes of the request. In short mode it then connects, exchanges and closes on every call; in
 * long mode it reuses the open socket and reconnects after a failed send or receive. Socket
 * failures reach callers as the Adapter*Exception types.
 */
package com.dc.eai.security.adapter;

import com.dc.eai.adapter.Adapter;
import com.dc.eai.adapter.AdapterCloseException;
import com.dc.eai.adapter.AdapterConnectException;
import com.dc.eai.adapter.AdapterReceiveDataException;
import com.dc.eai.adapter.AdapterSendDataException;
import com.dc.eai.component.LifeCycle;
import com.dc.eai.config.AdapterConfig;
import com.dc.util.NumberUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 安全通道适配器
 */
public class SecurityAdapter implements Adapter,LifeCycle
{
	private static Log log = LogFactory.getLog(SecurityAdapter.class);
  private AdapterConfig config  ;//适配器配置
	
	private SecurityTCPSocket tcpsock;//socket连接
	
	/**
	 * Mode 0 opens a connection for each call, and 1 keeps one open between start and stop;
	 * setConfig replaces this default.
	 */
	private int mode = SHORT_CONNECTION;

	private String address = null;//目标IP

	private int commport = 0;//目标端口

	private int timeout = 3000;//通讯超时时间
  
  private int nodetype = 0;//机构类型
  /**
   * Set when a send or receive failure in long mode closes the socket, so the next doComm connects
   * before writing; both start and that reconnect clear it.
   */
  private boolean reconnect = false;//长连接关闭后下次请求需重新连接
  
  private int  maxbytes= 0;
	
	private static final int SHORT_CONNECTION = 0;

	private static final int LONG_CONNECTION = 1;

	
	private static final String MODE = "mode";
	
	private static final String MAXBYTES = "maxbytes";
	
	private static final String NODETYPE = "nodetype";

	private static final String ADDRESS = "address";

	private static final String COMMPORT = "commport";

	private static final String TIMEOUT = "timeout";
	
	public AdapterConfig getConfig()
  {
    return config;
  }

  public void setConfig(AdapterConfig config)
  {
      // Must run before start or doComm, because it builds tcpsock from the parsed values without
      // connecting it.
      this.config = config;
      mode = NumberUtils.intValue(config.getAttribute(MODE));
      address = config.getAttribute(ADDRESS);
      commport = NumberUtils.intValue(config.getAttribute(COMMPORT));
      timeout = NumberUtils.intValue(config.getAttribute(TIMEOUT));
      maxbytes = NumberUtils.intValue(config.getAttribute(MAXBYTES));
      nodetype = NumberUtils.intValue(config.getAttribute(NODETYPE));
      tcpsock = new SecurityTCPSocket(address,commport,timeout,maxbytes);
  }

  public SecurityAdapter()
  {
  }
  
  public SecurityAdapter(AdapterConfig config)
  {
    setConfig(config);
  }
	
	public void start()
  {
		if(this.mode == LONG_CONNECTION)
			try{
			  tcpsock.connect();
			  reconnect = false;
		  }catch(SecurityTCPException e){
				if(log.isErrorEnabled()){
					log.error("Cannot establish socket connection to "+config.getAttribute(ADDRESS)+":"+config.getAttribute(COMMPORT), e);
        }
        throw new AdapterConnectException(e);
      }
  }

  public void stop()
  {
    if(this.mode == LONG_CONNECTION)
	    try
      {
			  tcpsock.close();
		  }catch(SecurityTCPException e){
        if(log.isErrorEnabled()){
          log.error("Cannot destroy socket connection to "+config.getAttribute(ADDRESS)+":"+config.getAttribute(COMMPORT), e);
        }
        throw new AdapterCloseException(e);
      }
  }
  
	public Object doComm(Object request)
  {
	  byte[] req = (byte[])request;
	  byte[] in = addLength(req);
		byte[] out = null;
    
    /*机构类型为0时，取报文末尾15字节作为源节点IP，覆盖默认IP*/
    if(nodetype == 0 && (this.mode == SHORT_CONNECTION || !getNodeIP(req).equals(this.address))){
    	String nodeIP = getNodeIP(req);
      if(this.mode == LONG_CONNECTION)
        stop();
      this.address = nodeIP;
      this.tcpsock = new SecurityTCPSocket(address,commport,timeout,maxbytes);
      if(this.mode == LONG_CONNECTION)
        start();
    }
		if(this.mode == SHORT_CONNECTION)
    {
			try
      {
        tcpsock.connect();
				writepacket(tcpsock,in);
				System.out.println(tcpsock.toString()+address+commport);
				out = readpacket(tcpsock);
        out = checklength(out);
				return out;
      }catch(SecurityTCPException e){
				log.error("\u65e0\u6cd5\u5efa\u7acb\u5230\u4ee5\u4e0b\u5730\u5740\u7684\u8fde\u63a5 "+this.address+":"+config.getAttribute(COMMPORT), e);
        throw new AdapterConnectException(e);
      }finally
      {
				// Runs after both success and failure, so no short-mode socket outlives the call.
				tcpsock.close();
			}
		}else if(this.mode == LONG_CONNECTION)
    {
			try
      {
        // True only after an earlier failure; otherwise the socket opened by start is reused.
        if(reconnect){
          tcpsock.connect();
          reconnect = false;
        }
				writepacket(tcpsock,in);
        out = readpacket(tcpsock);
        return checklength(out);
      }catch(AdapterSendDataException e){
        tcpsock.close();
        reconnect = true;
				if(log.isErrorEnabled())
        {
					log.error("\u53d1\u9001\u6570\u636e\u8fc7\u7a0b\u4e2d\u51fa\u73b0\u9519\u8bef", e);
				}
        throw e;
			}catch(AdapterReceiveDataException e){
        tcpsock.close();
        reconnect = true;
        if(log.isErrorEnabled())
        {
          log.error("\u63a5\u6536\u6570\u636e\u8fc7\u7a0b\u4e2d\u51fa\u73b0\u9519\u8bef", e);
        }
        throw e;
      } catch (SecurityTCPException e) {
    	  throw new AdapterConnectException(e);
			}
		}
		return null;
  }
	
  private byte[] checklength(byte[] source)
  {    
    return source;
  }

	private byte[] readpacket(SecurityTCPSocket tcpsock)
  {
		try{
      return tcpsock.recv();
		}catch(SecurityTCPException e){
			if(log.isErrorEnabled())
      {
				log.error("\u8bfb\u6570\u636e\u51fa\u9519", e);
			}
      throw new AdapterReceiveDataException(e);
		}
	}

	private void writepacket(SecurityTCPSocket tcpsock, byte[] buff)
  {
		try{
			tcpsock.send(buff);
		}catch(SecurityTCPException e){
			if(log.isErrorEnabled())
      {
				log.error("\u5199\u6570\u636e\u51fa\u9519", e);
			}
      throw new AdapterSendDataException(e);
		}
	}
  
  /**
   * 增加10位报文长度头
   */   
  private byte[] addLength(byte[] in)
  {
    // Example: a 123-byte request gives "0000000123" followed by the 123 bytes, 133 bytes in all.
    // An int never has more than 10 digits, so the head is always exactly 10 bytes.
    int len = in.length;
    String bLen = String.valueOf(len);
    while(bLen.length() <10) {
      bLen = "0"+bLen;
    }
    byte[] head = bLen.getBytes();
    byte[] temp1 = new byte[head.length + in.length];
    System.arraycopy(head, 0, temp1, 0, head.length);
    System.arraycopy(in, 0, temp1, head.length, in.length);
    return temp1;
  }  
  
    /**
   * 解析源节点机构IP
   */   
  private String getNodeIP(byte[] input) 
  {
  		// Reads the last 15 bytes as text in the platform charset and trims the padding. Input
  		// shorter than 15 bytes throws ArrayIndexOutOfBoundsException.
  		int length = input.length;
  		byte[] nodeId = new byte[15];
  		for(int i = 0; i < 15; i++){
  			nodeId[i] = input[length-15+i];
  		}
  		String orgIdStr =new String(nodeId);
      return orgIdStr.trim();
  }
}
