/*
 * Runs a TCP server on a configured port and hands each accepted connection to its own thread. On
 * each connection, Handler reads one request framed by a 4-byte big-endian length. It picks an
 * EaibHandler from the parsers map by the body's first two bytes, or the "DefaultHandler" entry if
 * none matches, and passes the body to it. The result is written back with the same framing, and
 * the socket is then closed. run fills parsers through loadConfig before accepting, and all
 * handler threads read that map.
 */
package com.symetor.eai.adapter.tcp;

import com.dc.eai.adapter.Connector;
import com.dc.eai.config.AdapterConfig;
import com.dc.util.NumberUtils;
import com.dc.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EaibTCPConnector implements Connector {
	public static final int DEFAULT_PORT = 7008 ;
	private AdapterConfig config ;
	/**
	 * Keys are two-character request prefixes or "DefaultHandler"; loadConfig registers only the
	 * default, and getParsers lets package code add more.
	 */
	private Map parsers = new HashMap();
	
	private int port = DEFAULT_PORT ;
	private ServerSocket server ;
  private static final Log log = LogFactory.getLog(EaibTCPConnector.class);

	public AdapterConfig getConfig() {
    return config;
  }

  public void setConfig(AdapterConfig config) {
    this.config = config;
  }

  public EaibTCPConnector(AdapterConfig config) {
    this.config = config ;
  }

  private void loadConfig(AdapterConfig config) {
		String tmp = config.getAttribute("commport") ;
		if(tmp != null){
		  // DEFAULT_PORT is replaced only when the commport attribute is present.
		  port = NumberUtils.intValue(config.getAttribute("commport")) ;
    }
    //处理类
    String processor = "DefaultHandler";
    // The DefaultHandler attribute names a class built through its no-argument constructor; if
    // that fails the error is only logged, and a request with no matching prefix then fails inside
    // Handler.run, where it is logged.
    String classname = config.getAttribute(processor);
    try {
      parsers.put(processor, Class.forName(classname).newInstance());
    } catch (Exception e) {
      if (log.isErrorEnabled()) {
        log.error("处理句柄初始化失败", e);
      }
    } 
	}

	/** @see java.lang.Runnable#run */
	public void run(){
		// Configuration is read once here, so setConfig after run has started changes neither port
		// nor handlers.
		loadConfig(this.config);
		try {
			server = new ServerSocket(port);
			for (;;) {
				// The interrupt flag is only checked between accepts (and cleared by the check),
				// so a blocked accept must return before the loop can end.
				if(Thread.interrupted())
					break ;
        try {
          // A failed accept is logged and the loop goes on; only a failure to bind the port ends
          // run.
          Socket client = server.accept();
          if (client != null) {
            if (log.isInfoEnabled()) {
              log.info("New Socket Client comming in");
            }
            Thread thread = new Thread(new Handler(client));
            thread.start();
          }
        } catch (Exception e) {
          if (log.isWarnEnabled()) {
            log.warn("Some unexpectable exception occured");
          }
        }
			}
		}  catch (IOException e) {
		  if (log.isErrorEnabled()) {
		    log.error("Tcp Server start failed on port " + port, e);
		  }
		}finally{
		  try {
				if (server != null) {
					server.close();
				}
			} catch (IOException e) {
			}
		}
	}

	class Handler implements Runnable {
		private Socket connection;

		Handler(Socket connection) {
			this.connection = connection;
		}

		public void run() {
      try {
      InputStream is = connection.getInputStream();
      OutputStream os = connection.getOutputStream();
      byte[] head = new byte[4];
      
      new DataInputStream(is).readFully(head);
      if (log.isDebugEnabled()) {
        log.debug("长度域四个字节为[" + StringUtils.bytesToString(head) + "]");
      }
      int[] tmp = new int[4];
      for (int i = 0; i < head.length; i++) {
        tmp[i] = head[i] & 0xFF;
      }
      // Big-endian decoding: bytes 00 00 01 02 give 258; a first byte of 0x80 or more makes the
      // value negative, which is rejected below.
      int len = (tmp[0] << 24) + (tmp[1] << 16) + (tmp[2] << 8) + tmp[3];
      if (log.isDebugEnabled()) {
        log.debug("消息长度为[" + len + "]");
      }

      if (len < 0) {
        throw new IllegalStateException("消息长度域无效[" + len + "]");
      }
      // The buffer is capped at 8192 bytes so a large declared length is not allocated up front;
      // for 20000 the reads take at most 8192, 8192 and 3616 bytes.
      int chunkSize = Math.min(len, 8192);
      ByteArrayOutputStream received = new ByteArrayOutputStream(chunkSize);
      byte[] chunk = new byte[chunkSize];
      int l = len;
      while (l != 0) {
        // read can return fewer bytes than asked, so the loop counts down the declared length
        // until all of it has arrived.
        int i = is.read(chunk, 0, Math.min(l, chunk.length));
        if (i == -1 && l != 0) {
          throw new IllegalStateException("消息长度小于buff[]前四个字节中声明的长度");
        }
        received.write(chunk, 0, i);
        l = l - i;
      }
      byte[] buff = received.toByteArray();
			if (log.isDebugEnabled()) {
        log.debug("Whole Message Received");
      }
			//处理入口类型
		  String version = new String(buff, 0, 2) ;
          
		  EaibHandler h = (EaibHandler)parsers.get(version) ;
		  if(h == null){
			h = (EaibHandler)parsers.get("DefaultHandler");
      }
      byte[] response = h.handle(buff, 2, config);
      response = addLength(response);
      os.write(response);
      // Closing the output stream closes the socket, so each connection carries one request and
      // one reply.
      os.close();
      if (log.isDebugEnabled()) {
        log.debug("response[" + StringUtils.bytesToString(response) + "]");
      }
      if (log.isDebugEnabled()) {
        log.debug("Whole Message Responsed");
      }
    } catch (Exception e) {
      if (log.isErrorEnabled()) {
        log.error("Tcp Service failed", e);
      }
		}finally{
      try {
        this.connection.close();
      } catch (Throwable e) {
        ;
      }
		}
		}
		/**
		 * Inverse of the decoding in run: a 258-byte response gets the prefix 00 00 01 02.
		 */
		private byte[] addLength(byte[] in) {
      int length = in.length;
      if (log.isDebugEnabled()) {
        log.debug("向输入字节数组头部加四个字节的长度信息，长度值为:" + length);
      }
      byte[] out = new byte[length + 4];
      out[0] = (byte)((length & 0xFF000000) >> 24);
      out[1] = (byte)((length & 0x00FF0000) >> 16);
      out[2] = (byte)((length & 0x0000FF00) >> 8);
      out[3] = (byte)(length & 0x000000FF);
      System.arraycopy(in, 0, out, 4, length);
      return out;
		}
	}

	Map getParsers(){
		return parsers ;
	}
}
