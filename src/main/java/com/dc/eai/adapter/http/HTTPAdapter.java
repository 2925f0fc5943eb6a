/*
 * Sends a byte[] request over HTTP and returns the response body. doComm runs readConfig, connect,
 * writeContent, readContent and close in that order. readConfig fills the address, port, service
 * and method fields that connect reads, so setConfig must come before doComm. These fields live on
 * the instance and are overwritten on every call, so concurrent calls on one adapter share them.
 * Each failure is rethrown as the adapter exception for its step, after disconnecting where a
 * connection exists.
 */
package com.dc.eai.adapter.http;

import com.dc.eai.adapter.Adapter;
import com.dc.eai.adapter.AdapterCloseException;
import com.dc.eai.adapter.AdapterConnectException;
import com.dc.eai.adapter.AdapterInitException;
import com.dc.eai.adapter.AdapterReceiveDataException;
import com.dc.eai.adapter.AdapterSendDataException;
import com.dc.eai.config.AdapterConfig;
import com.dc.util.NumberUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * http 适配器
 *
 */
public class HTTPAdapter implements Adapter {

    private String str;
    private Log log = LogFactory.getLog(HTTPAdapter.class);
    private AdapterConfig config;

    /** 主机地址 */
    private String address;

    /** 请求服务 */
    private String service = "";

    /** 端口 */
    private int port = 80;

    /** HTTP方法 */
    private String method = "POST";

    /**
     * 执行通信
     * 
     * @param request 请求报文
     * @return 响应报文
     * 
     */
    public Object doComm(Object request) {
        if (log.isDebugEnabled()) {
            log.debug("------HTTP通讯接出开始");
            log.debug("请求报文=[" + request + "]");
        }
        // 读配置
        readConfig(config);
        // 建立连接
        HttpURLConnection httpCon = connect();
        if (log.isDebugEnabled() || log.isErrorEnabled()) {
        	log.debug("adapter send  time is :" + System.currentTimeMillis());
        }
        // 写入数据
        writeContent((byte[]) request, httpCon);
        // 读取数据
        byte[] response = readContent(httpCon);
        if (log.isDebugEnabled() || log.isErrorEnabled()) {
        	log.debug("adapter recevie  time is :" + System.currentTimeMillis());
        }

        if (log.isDebugEnabled()) {
            log.debug("响应报文=[" + response + "]");
            log.debug("------HTTP通讯接出成功");
        }

        // 关闭连接
        close(httpCon);
        // The result is the body from readContent, re-encoded in the platform default charset. A
        // request that is not a byte[] fails earlier with ClassCastException.
        return response;
    }

    /**
     * 获取适配器配置
     * 
     * @return 适配器配置
     * 
     */
    public AdapterConfig getConfig() {
        return config;
    }

    /**
     * 适配器配置
     * 
     * @param config the config to set
     * 
     */
    public void setConfig(AdapterConfig config) {
        this.config = config;
    }

    /*
     * 读配置
     */
    private void readConfig(AdapterConfig config) {
        if (log.isDebugEnabled()) {
            log.debug("读取HTTP适配器配置开始");
        }
        // 地址
        this.address = config.getAttribute("address");
        // Address is the only required attribute; without it the call stops before any connection
        // is opened.
        if (address == null) {
            throw new AdapterInitException(new IllegalArgumentException("Null Address"));
        }

        // 端口
        if (config.getAttribute("port") != null) {
            // NumberUtils.intValue parses the port text. An absent port, service or method keeps
            // its default (80, "" and "POST") or whatever value an earlier call stored on this
            // instance.
            this.port = NumberUtils.intValue(config.getAttribute("port"));
        }

        // 服务名
        if (config.getAttribute("service") != null) {
            this.service = config.getAttribute("service");
        }

        // 方法
        if (config.getAttribute("method") != null) {
            this.method = config.getAttribute("method");
        }
        if (log.isDebugEnabled()) {
            log.debug("读取HTTP适配器配置成功");
        }
    }

    /*
     * 建立连接
     */
    private HttpURLConnection connect() {
        if (log.isDebugEnabled()) {
            log.debug("建立URL连接开始");
        }
        URL host;
        try {
            // Service becomes the file part of the URL. For example, port 8080 and service "/svc"
            // give path /svc on port 8080, and the empty default gives an empty path.
            host = new URL("http", address, port, service);
        } catch (MalformedURLException e) {
            AdapterInitException ie = new AdapterInitException(e);
            throw ie;
        }

        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) host.openConnection();
        } catch (IOException e) {
            if (con != null) {
                close(con);
            }
            AdapterConnectException ce = new AdapterConnectException(e);
            throw ce;
        }
        // Output must be enabled here, or getOutputStream in writeContent cannot be used.
        con.setDoOutput(true);
        if (config.getAttribute("method") != null) {
            method = config.getAttribute("method");
        }
        try {
            // An unknown method name makes setRequestMethod throw ProtocolException, which
            // disconnects and becomes AdapterConnectException.
            con.setRequestMethod(method);
        } catch (ProtocolException e) {
            close(con);
            AdapterConnectException ce = new AdapterConnectException(e);
            throw ce;
        }

        if (log.isDebugEnabled()) {
            log.debug("建立URL连接成功");
        }
        return con;
    }

    /*
     * 填充请求报文
     */
    private void writeContent(byte[] content, HttpURLConnection con) {
        if (log.isDebugEnabled()) {
            log.debug("填充请求报文开始");
        }
        OutputStream out = null;
        try {
            // The whole request is written in one call. An IOException disconnects and becomes
            // AdapterSendDataException. A failure while closing the stream is only printed.
            out = con.getOutputStream();
            out.write(content);
        } catch (IOException e) {
            close(con);
            throw new AdapterSendDataException(e);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (log.isDebugEnabled()) {
            log.debug("填充请求报文成功");
        }
    }

    /*
     * 读取响应报文
     */
	private byte[] readContent(HttpURLConnection con) {
		if (log.isDebugEnabled()) {
			log.debug("获取响应报文开始");
		}
		InputStream inputStream = null;
		try {
			// getInputStream waits for the response. Any IOException here, including one for an
			// HTTP error status, disconnects and becomes AdapterReceiveDataException.
			inputStream = con.getInputStream();
		} catch (IOException e) {
			close(con);
			AdapterReceiveDataException re = new AdapterReceiveDataException(e);
			throw re;
		}
		int capacity = 1024;
		int offset = 0;

		int counter;
		byte[] b = new byte[capacity];
		try {
			// 缓冲区读满时容量翻倍
			while ((counter = inputStream.read(b, offset, capacity - offset)) >= 0) {
				offset += counter;
				// Each read asks only for the room left, so offset never passes capacity. For
				// example, reads of 600 and 424 bytes reach offset 1024, the buffer grows to 2048,
				// and the next read asks for at most 1024 more. The loop ends when read returns
				// -1.
				if (offset == capacity) {
					capacity *= 2;
					byte[] newB = new byte[capacity];
					System.arraycopy(b, 0, newB, 0, offset);
					b = newB;
				}
			}
		} catch (IOException e) {
			// A read error is logged, disconnects and becomes a receive error.
			log.error("流数据读取出错！", e);
			close(con);
			throw new AdapterReceiveDataException(e);
		} finally{
			// inputStream cannot be null here, because a failed getInputStream has already thrown;
			// close errors are only logged.
			try {
				inputStream.close();
			} catch (IOException e) {
				log.error("输入流关闭出错！", e);
			}
		}
		
		// The buffer is trimmed to the bytes actually read. For example, 1500 bytes in a 2048-byte
		// buffer give a 1500-byte array.
		byte[] data = new byte[offset];

		System.arraycopy(b, 0, data, 0, offset);

		if (log.isDebugEnabled()) {
			log.debug("接收请求数据,不带字符集[" + new String(data) + "]");
		}
		String temp = null;
		try {
			// The body is decoded as UTF-8 and then re-encoded below with the default charset.
			// When that default is not UTF-8 and the body has non-ASCII text, the returned bytes
			// differ from those received.
			temp = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (log.isDebugEnabled()) {
			log.debug("接收请求数据,[UTF-8]字符集转换后"+ "[" + temp + "]");
		}
		byte[] temp_byte = null;
		temp_byte = temp.getBytes();//获取默认字符集
		
		if (log.isDebugEnabled()) {
			log.debug("获取响应报文结束");
		}
		return temp_byte;
	}

    /*
     * 关闭
     */
    private void close(HttpURLConnection con) {
        // Any exception from disconnect becomes AdapterCloseException. When close runs inside
        // another catch block, this exception is thrown in place of the one that block was about
        // to throw.
        try {
            con.disconnect();
        } catch (Exception e) {
            AdapterCloseException ce = new AdapterCloseException(e);
            throw ce;
        }
    }
}
