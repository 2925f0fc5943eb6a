/*
 * Listens on the configured port and serves framed requests, each a 10-byte ASCII decimal length
 * followed by that many bytes. run reads the settings, then accepts connections forever, handing
 * each socket to a Handler run by the named Executor or, when there is none, by a new thread.
 * Handler passes each body to the Dispatch component registered under the dispatcher name and
 * writes its byte reply back without a length head. Mode 0 serves one message and closes; mode 1
 * keeps reading until a body starting with ">>>" arrives or the connection closes. Any I/O or
 * runtime failure closes that client's socket.
 */
package com.dc.eai.security.adapter;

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

public class SecurityConnector implements Connector {

	  private static Log log = LogFactory.getLog(SecurityConnector.class);

	  private AdapterConfig config;   //适配器配置

	  private int port;               //本适配器侦听的端口

	  private int mode = 0;              //本适配器通讯模式

	  /**
	   * Used as the read timeout on each accepted socket, so a client that stays silent for 60
	   * seconds makes the read fail and its connection close.
	   */
	  private int timeout = 60*1000;    //连接超时时间 

	  private String dispatcher;      //关联的请求调度组件名字

	  private ServerSocket server;    //本连接器的server socket
	  
	  /**
	   * Overwritten by every accept; each Handler keeps its own reference to the socket, so the
	   * handlers never read this field.
	   */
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

	  public SecurityConnector(AdapterConfig config) {
	    this.config = config;
	  }

	  /**
	   * Called at the start of run, so a config passed to setConfig takes effect only on the next
	   * run. Without an executor attribute, executor stays null and each connection gets its own
	   * thread.
	   */
	  private void loadConfig(AdapterConfig config) {
	    //构造本适配器操作
	    this.port = NumberUtils.intValue(config.getAttribute("commport"));
	    //模式支持两种类型,0-短连接,1-长连接
	    this.mode = NumberUtils.intValue(config.getAttribute("mode"));
	    this.dispatcher = config.getAttribute("dispatcher");
	    this.executorName = config.getAttribute("executor");
	    if (this.executorName != null) {
	      this.executor = ExecutorManager.getExecutor(executorName);
	    }
	  }

	  public void run() {
	    //处理启动操作
	    loadConfig(this.config);
	    try {
	      server = new ServerSocket(this.port);
	      while (true) {
	        //开始侦听,accept操作自动阻塞
	        client = server.accept();
	        //成功接收连接请求
	
	        //使用executor处理
	        if (this.executor != null) {
	          try {
	            // If this is interrupted, the error is logged and the loop goes on accepting.
	            executor.execute(new Handler(client));
	          } catch (InterruptedException e) {
	            if (log.isErrorEnabled()) {
	              log.error("\u7ebf\u7a0b\u6c60\u6267\u884c\u5f02\u5e38", e);
	            }
	          }
	        } else {
	          //直接生成新的线程并运行
	          Thread trd = new Thread(new Handler(client));
	          trd.start();
	        }
	      }
	
	    } catch (IOException e) {
	      // Reached when binding or accepting fails, which ends the accept loop, so the connector
	      // stops listening.
	      try {
	        if (server != null) {
	          server.close();
	        }
	      } catch (IOException e1) {
	        e1.printStackTrace();
	      }
	      e.printStackTrace();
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

	  final class Handler implements Runnable {

	    private Socket connection;

	    private Handler(Socket connection) {
	      this.connection = connection;
	    }

	    public void run() {
	      try {
	        InputStream is = connection.getInputStream();
	        OutputStream os = connection.getOutputStream();
	        // Applies to every read below, in either mode.
	        connection.setSoTimeout(timeout);
	        do {
	        //读长度域..
	        byte[] buffLen = new byte[10];
	        int headLen = 0;
	        // readNBytes blocks until 10 bytes arrive or the stream ends, so a count below 10
	        // means the peer closed partway through the header.
	        headLen = is.readNBytes(buffLen, 0, buffLen.length);
	        if (headLen != buffLen.length) {
	          connection.close();
	          throw new SecurityTCPException("\u62a5\u6587\u5934\u957f\u5ea6\u57df\u4e0d\u7b49\u4e8e10\uff0c\u63a5\u6536\u7684\u957f\u5ea6\uff1a" + headLen);
	        } else {
	          if (log.isDebugEnabled()) {
	            log.debug("\u957f\u5ea6\u57df10\u4e2a\u5b57\u8282\u4e3a[" + StringUtils.bytesToString(buffLen) + "]");
	          }
	        }
	        // Each byte becomes one char, so "0000000123" parses to 123. A header with a non-digit
	        // throws NumberFormatException, which the catch at the end of run handles.
	        int len = Integer.parseInt(new String(bytesToChars(buffLen)));
	        if (log.isDebugEnabled()) {
	        log.debug("\u6d88\u606f\u957f\u5ea6\u4e3a[" + len + "]");
	        }
	        // read as the body arrives: the declared length alone allocates nothing
	        byte[] buff = is.readNBytes(len);
	        if (log.isDebugEnabled()) {
	          log.debug("\u5b9e\u9645\u6d88\u606f\u957f\u5ea6\u4e3a[" + buff.length + "]");
	        }
	        if (buff.length < len) {
	          connection.close();
	          throw new SecurityTCPException("\u62a5\u6587\u63a5\u6536\u4e0d\u5b8c\u6574\uff0c\u5df2\u63a5\u6536\u957f\u5ea6\uff1a" + buff.length);
	        }
	       if (log.isDebugEnabled()) {
	          log.debug("\u63a5\u6536\u5230\u6d88\u606f\u4e3a[" + new String(buff) + "]");
	        }
	        // Mode 0 answers one message, then closes the output and the socket; mode 1 answers
	        // and loops.
	        if (mode == 0) {
	          byte[] out = doService(buff);
	          os.write(out);
	          os.close();
	          if (log.isDebugEnabled()) {
	            log.debug("response[" + new String(out) + "]");
	          }
	          connection.close();
	        } else if (mode == 1) {
	          if (isEndPack(buff)) {
	            os.close();
	            connection.close();
	          } else {
	            byte[] out = doService(buff);
	            os.write(out);
	          }
	        } else {
	          throw new SecurityTCPException("\u4e0d\u652f\u6301\u7684\u901a\u8baf\u6a21\u5f0f(\u53ea\u5141\u8bb80\u62161),mode = " + mode);
	        }
	        } while (mode == 1 && !connection.isClosed());

	      } catch (IOException | RuntimeException e) {
	        // a request that fails (a dispatch without a reply) closes its connection too
	        try {
	          connection.close();
	        } catch (IOException e1) {
	          e1.printStackTrace();
	        }
	        e.printStackTrace();
	      }
	    }

	    /**
	     * Casts each byte straight to a char, so ASCII bytes keep their character; no charset
	     * decoding takes place.
	     */
	    private char[] bytesToChars(byte[] bs) {
	      int len = bs.length;
	      char[] cs = new char[len];
	      for (int j = 0; j < len; j++) {
	        cs[j] = (char) bs[j];
	      }
	      return cs;
	    }

	    private byte[] doService(byte[] in) {
	      if (log.isDebugEnabled()) {
	        log.debug("\u8c03\u7528\u76f8\u5173\u7ec4\u4ef6\u5904\u7406\u5de5\u4f5c\u8bf7\u6c42");
	      }
	      ComponentManager cm = ComponentManagerGetter.getManager();
	      if (log.isDebugEnabled()) {
	        log.debug("\u4ece\u7ec4\u4ef6\u7ba1\u7406\u5668\u4e2d\u53d6\u8c03\u5ea6\u7ec4\u4ef6[" + dispatcher + "]");
	      }
	      // The dispatcher is looked up on every request, so it must be registered with the
	      // component manager by the time messages arrive, and its reply must be a byte array.
	      Dispatch disp = (Dispatch) cm.getComponent(dispatcher);
	      if (log.isDebugEnabled()) {
	        log.debug("\u8c03\u7528\u8c03\u5ea6\u7ec4\u4ef6\u5904\u7406\u5de5\u4f5c\u8bf7\u6c42disp=" + disp);
	      }
	      byte[] out = (byte[]) disp.doDispatch(in);
	      
	      if (log.isDebugEnabled()) {
	        log.debug("\u8c03\u7528\u76f8\u5173\u7ec4\u4ef6\u5904\u7406\u5de5\u4f5c\u8bf7\u6c42\u5b8c\u6bd5");
	      }
	      return out;

	    }

	    //判断是否是结束标志包
	    private boolean isEndPack(byte[] in) {
	      // Only the first three bytes are compared. A body shorter than three bytes throws
	      // ArrayIndexOutOfBoundsException, and the outer catch then closes the connection.
	      byte[] endpack = { 62, 62, 62 }; // >>>
	      boolean endflag = true;
	      for (int i = 0; i < endpack.length; i++) {
	        if (in[i] != endpack[i]) {
	          endflag = false;
	          break;
	        }
	      }
	      return endflag;
	    }

	  }
	}
