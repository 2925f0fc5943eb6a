/*
 * Sends byte requests to a remote front system over TCP in two steps. A fixed request on commport
 * returns a work port, and the real exchange runs over a connection to that port. Every packet
 * sent carries an 8-digit zero-padded ASCII decimal length. Every reply starts with that length
 * and a 4-character status, and only a "0000" reply has its remaining body returned. In short mode
 * (0), each doComm call fetches a work port and opens and closes its own connection. In long mode
 * (1), start opens one work-port connection in tcpsock that doComm reuses; after a failure it is
 * closed and the reconnect flag makes the next call run start again. start must run before doComm,
 * since init loads address, ports, timeout and maxbytes.
 */
package com.symetor.eai.adapter.tcp;

import com.dc.eai.adapter.Adapter;
import com.dc.eai.adapter.AdapterInitException;
import com.dc.eai.adapter.AdapterReceiveDataException;
import com.dc.eai.adapter.AdapterSendDataException;
import com.dc.eai.adapter.tcp.TCPException;
import com.dc.eai.adapter.tcp.TCPSocket;
import com.dc.eai.component.LifeCycle;
import com.dc.eai.config.AdapterConfig;
import com.dc.util.NumberUtils;
import com.dc.util.StringUtils;
import com.dc.util.pack.PackUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FrontTCPAdapter implements Adapter, LifeCycle {
	
	private static final Log log = LogFactory.getLog(FrontTCPAdapter.class);
	/*  class private variables */
	private AdapterConfig config ;
	private com.dc.eai.adapter.tcp.TCPSocket tcpsock ;
	/*	private variables */
	private int mode = 0;
	private String address = null ;
	private int commport = 0;
	/**
	 * These defaults hold only until init, which overwrites every one of these fields from the
	 * config attributes.
	 */
	private int timeout = 3000;
	private int maxbytes = 0;
	private boolean reconnect = false;	//长连接出错关闭后下次请求重新取工作端口并连接
	/*	Constants */
	private final static int SHORT_CONNECTION = 0 ;
	private final static int LONG_CONNECTION = 1 ;	
	
	private final static String  MODE = "mode" ;
	private final static String  ADDRESS = "address" ;
	private final static String  COMMPORT = "commport" ;
	private final static String  TIMEOUT = "timeout";
	private final static String  MAXBYTES = "maxbytes";
	/*contains workport*/
	private int workport = 0; 
	/**
	 * Fixed request body sent on commport to ask for a work port.
	 */
	private final static String REQ_WORKPORT  = new String("trop1000");
	
	public AdapterConfig getConfig() {
	    return config;
	  }

	  public void setConfig(AdapterConfig config) {
	    this.config = config;
	  }

  public FrontTCPAdapter(AdapterConfig config) {
    this.config = config;
  }
	  
	/*取服务配置*/
	private void init() {
	        // Any mode other than 0 or 1 makes doComm throw; start re-runs this on every
	        // reconnect, so attributes are re-read each time.
	        mode = NumberUtils.intValue(config.getAttribute(MODE));
	        address = config.getAttribute(ADDRESS);
	        commport = NumberUtils.intValue(config.getAttribute(COMMPORT));
	        timeout = NumberUtils.intValue(config.getAttribute(TIMEOUT));
	        maxbytes = NumberUtils.intValue(config.getAttribute(MAXBYTES));
	}
	/*取前置工作端口*/
	private int getWorkport() {
		// The local shadows the workport field; start stores the returned value itself.
		int workport = 0 ;
		// its own connection to commport (in long mode the field holds the work port's connection)
		TCPSocket tcpsock = new TCPSocket(address,commport,timeout,maxbytes);
		try {
			tcpsock.connect();
			// The request goes through writepacket and the reply through readpacket, so the reply
			// must carry status "0000", and the check below applies to the body after that status
			// is stripped.
			writepacket(tcpsock,REQ_WORKPORT.getBytes());
			byte[] buff = readpacket(tcpsock);
			//workport is a 4-byte binary value at offset 8
			if(buff.length < 12){
				if (log.isErrorEnabled()) {
          log.error("取工作端口，返回报文长度不正确!");
        }
				tcpsock.close();
				throw new AdapterInitException(new TCPException("获取工作端口失败!"));				
			} 
			workport = PackUtils.get_int32(buff,8);
			
			if (workport <= 0) {
				if(log.isErrorEnabled()){
          log.error("工作端口号不正确");
        }
				tcpsock.close();
				throw new AdapterInitException(new TCPException("Cannot not get work port"));
			  }
			if(log.isDebugEnabled()){
        log.debug("获得的工作端口是:" + workport);
      }
			// The commport connection is closed before the work port is returned.
			tcpsock.close();
		} catch (TCPException tcpe) {
			if(log.isErrorEnabled()) {
        log.error("get work port error",tcpe);
      }
			throw new AdapterInitException(tcpe);
		}
	    return workport;
	}
	
	public void start() {
		init();
		/*
		 * 如以长连接形式
		 * 取得工作端口后只需一次连接建立
		 * 
		 * 如果以短连接
		 * 则doComm每次取得工作端口，建立连接，并且断开
		 * */
		if(mode == LONG_CONNECTION) {
			try {
				workport = getWorkport();
				if(workport == 0){
					throw new AdapterInitException(new TCPException("获取工作端口失败"));
				}
				if(log.isDebugEnabled()){
          log.debug("获得的工作端口是:" + workport);
        }
				tcpsock=new com.dc.eai.adapter.tcp.TCPSocket(address,workport,timeout,maxbytes);
				tcpsock.connect();	
			} catch (TCPException tcpe) {
				if(log.isErrorEnabled()){
          log.error("Cannot establish socket connection to " + config.getAttribute(ADDRESS) + ":" + config.getAttribute(COMMPORT),tcpe);
        }
				throw new AdapterInitException(tcpe);
			}
		} 
	}
	
	/**
	 * Only long mode keeps a connection to close; short-mode connections are closed inside each
	 * doComm call.
	 */
	public void stop() {
		if(mode == LONG_CONNECTION) {
			try {
				tcpsock.close();
			} catch (TCPException tcpe) {
				if(log.isErrorEnabled()){
          log.error("Cannot destroy socket connection to " + config.getAttribute(ADDRESS) + ":" + config.getAttribute(COMMPORT),tcpe);
        }
			}
		}
	}
	public Object doComm (Object request) {
		byte[] out = null;
		// The request must be a byte array holding the body only; writepacket adds the length
		// prefix.
		byte[] req = (byte[])request;
		if(mode == SHORT_CONNECTION){
			// each call its own work port and connection: calls run at once on one adapter
			TCPSocket tcpsock = null;
			try {
				//short contection
				int workport = getWorkport();
				if(log.isInfoEnabled()){
          log.info("Business tcp port:" + workport);
        }
				if(workport == 0){
					throw new AdapterInitException(new TCPException("获取工作端口失败"));
				}
				
				tcpsock=new com.dc.eai.adapter.tcp.TCPSocket(address,workport,timeout,maxbytes);
				tcpsock.connect();
				
				writepacket(tcpsock,req);
				// In short mode any failure, including a non-"0000" status, is logged and null is
				// returned, and the finally block closes the work-port connection.
				out = readpacket(tcpsock);
			} catch (TCPException tcpe) {
				if(log.isErrorEnabled()) {
          log.error("doComm() error",tcpe);
        }
			} catch (Exception e) {
			  if(log.isErrorEnabled()) {
			    log.error(e);
      }
			}finally {
		      if(tcpsock != null) tcpsock.close();
			}
			return out;
		} else if(mode == LONG_CONNECTION) {
			try {
				// reconnect is cleared only after start returns, so a failed reconnect is tried
				// again on the next call.
				if(reconnect) {
					start();
					reconnect = false;
				}
				writepacket(tcpsock,req);
				out = readpacket(tcpsock);
			} catch (TCPException tcpe) {
				// Socket errors are logged and null is returned; send and receive errors below are
				// rethrown to the caller. Both paths close the connection and flag a reconnect.
				tcpsock.close();
				reconnect = true;
				if(log.isErrorEnabled()) {
          log.error("doComm() error",tcpe);
        }
			} catch (AdapterSendDataException | AdapterReceiveDataException e) {
				tcpsock.close();
				reconnect = true;
				throw e;
			}
			return out;
		} else {
			throw new TCPException("mode error");
		}
	}
	
	
	
	private byte[] readpacket(TCPSocket tcpsock) 
		throws AdapterReceiveDataException	{
		byte[] out = null;
		byte[] buff = null;
		int bufferLength = 0 ;
		// The 8-digit length counts the 4-byte status plus the body: "00000010" means "0000"
		// followed by 6 body bytes; a non-digit prefix makes parseInt throw NumberFormatException.
		byte[] lengthBuff = new byte[8] ;
		byte[] stat = new byte[4];
		try {
			//read it using recv;
			if(tcpsock.recv(lengthBuff) <= 0){
        if (log.isErrorEnabled()) {
          log.error("读数据长度失败");
        }
        Exception ex = new Exception("读数据长度失败");
        throw new AdapterReceiveDataException(ex);
      }
      if (log.isDebugEnabled()) {
        log.debug("读八个字节的数据长度域:" + StringUtils.bytesToString(lengthBuff));
      }
      bufferLength = Integer.parseInt(new String(lengthBuff));
      if (log.isDebugEnabled()) {
        log.debug("读到的数据长度为:" + bufferLength);
      }

      // Under 4 bytes there is no room for the status field.
      if (bufferLength < 4) {
        if (log.isErrorEnabled()) {
          log.error("读到的数据长度不正确:" + bufferLength);
        }
        Exception ex = new Exception("读数据长度失败");
        throw new AdapterReceiveDataException(ex);
      }
      buff = new byte[bufferLength];
      out = new byte[bufferLength - 4];
      if (tcpsock.recv(buff) <= 0) {
        if (log.isErrorEnabled()) {
          log.error("读数据失败");
        }
        Exception ex = new Exception("读数据失败");
        throw new AdapterReceiveDataException(ex);
      }
      if (log.isDebugEnabled()) {
        log.debug("读到的数据内容为:" + StringUtils.bytesToString(buff));
      }

      //检查应答包中所带的返回码
      System.arraycopy(buff, 0, stat, 0, 4);
      if (log.isDebugEnabled()) {
        log.debug("读到的数据内容中状态码为:" + new String(stat));
      }
      // Non-zero statuses become exceptions whose messages are codes: "ffff" gives FNT00007,
      // "0fff" gives FNT00008, and any other value gives FNT00009.
      if ( !new String(stat).equals("0000")) {
        if (log.isErrorEnabled()) {
          log.error("读数据出错,错误状态码为" + new String(stat));
        }
        Exception ex = null;
        if (new String(stat).equals("ffff")) {
          ex = new Exception("FNT00007");
        } else {
          if (new String(stat).equals("0fff")) {
            ex = new Exception("FNT00008");
          } else {
            ex = new Exception("FNT00009");
          }
        }
        throw new AdapterReceiveDataException(ex);
      }

      System.arraycopy(buff, 4, out, 0, bufferLength - 4);
      if (log.isDebugEnabled()) {
        log.debug("读到的数据内容中报文正文为:" + StringUtils.bytesToString(out));
      }
      return out;
    } catch (TCPException tcpe) {
      if (log.isErrorEnabled()) {
        log.error("读数据出错", tcpe);
      }
      throw new AdapterReceiveDataException(tcpe);
    }
  }
  private void writepacket(TCPSocket tcpsock, byte[] buff) throws
      AdapterSendDataException {
    byte[] tosend = new byte[8 + buff.length];
    if (log.isDebugEnabled()) {
      log.debug("待发送的数据为:\n" + StringUtils.bytesToString(buff) + "\n" +
                "在待发送的数据前加入八个字节的长度域!");
    }

    String strLength = Integer.toString(buff.length);
    // The length is left-padded with '0' to 8 characters, so a 123-byte body gets "00000123"; a
    // body of 100000000 bytes or more gives a negative array size here and throws.
    char[] ch = new char[8 - strLength.length()];
    for (int i = 0; i < 8 - strLength.length(); i++) {
      ch[i] = '0';
    }
    strLength = new StringBuffer().append(String.copyValueOf(ch)).append(
        strLength).
        toString();
    System.arraycopy(strLength.getBytes(), 0, tosend, 0, 8);
    System.arraycopy(buff, 0, tosend, 8, buff.length);
    if (log.isDebugEnabled()) {
      log.debug("加入长度域之后的待发送的数据为:\n" + StringUtils.bytesToString(tosend));
    }

    try {
      // A send result of zero or less counts as a failed write.
      if (tcpsock.send(tosend) <= 0) {
        if (log.isErrorEnabled()) {
          log.error("写数据出错");
        }
        Exception ex = new Exception("写数据出错");
        throw new AdapterSendDataException(ex);
      }
      if (log.isDebugEnabled()) {
        log.debug("写数据成功");
      }
    } catch (TCPException tcpe) {
      if (log.isErrorEnabled()) {
        log.error("写数据出错", tcpe);
      }
      throw new AdapterSendDataException(tcpe);
    }
  }
}
