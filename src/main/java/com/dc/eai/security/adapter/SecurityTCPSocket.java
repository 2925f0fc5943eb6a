/*
 * Wraps one TCP connection to a peer, with every I/O failure rethrown as SecurityTCPException.
 * connect opens the socket, sets its read timeout and keeps both streams; send, each recv variant
 * and close all use those streams, so connect must come first. send writes in chunks of at most
 * maxbytes and then flushes. The three recv variants differ: one serves exact lengths out of an
 * internal buffer, one fills a whole array, and one returns whatever a single read brings. Only
 * recv(byte[],int,int) uses recvbuff, currentOffset and currentLength, so bytes held there are not
 * seen by the other two variants.
 */
package com.dc.eai.security.adapter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 加密机交互模块Socket操作类
 * 提供TCP连接，通讯
 */

public class SecurityTCPSocket{

  /**
   * 日志对象
   */
  private static Log log = LogFactory.getLog(
      com.dc.eai.security.adapter.SecurityTCPSocket.class);

  /**
   * Socket地址
   */
  private String address = null;

  /**
   * Socket通讯端口
   */
  private int commport = 0;

  /**
   * Socket超时时间
   */
  private int timeout = 3 * 1000;

  /**
   * Socket最大接收位
   */
  private int maxbytes = 2048;

  /**
   * Holds bytes read from the stream but not yet handed out by recv(byte[],int,int); its size is
   * fixed at maxbytes.
   */
  private byte[] recvbuff;

  /**
   * Index in recvbuff of the first byte not yet handed out.
   */
  private int currentOffset = 0;

  /**
   * Number of bytes not yet handed out, counted from currentOffset.
   */
  private int currentLength = 0;

  /**
   * Socket输入流
   */
  private InputStream in = null;

  /**
   * Socket输出流
   */
  private OutputStream out = null;

  /**
   * Socket
   */
  private Socket socket;

  /**
   * 构造函数
   * @param address Socket地址
   * @param commport 通讯端口
   * @param timeout 超时时间
   * @param maxbytes 最大接收位
   */
  public SecurityTCPSocket(String address, int commport, int timeout,int maxbytes) {
    /*设置地址*/
    this.address = address;
    /*设置通讯端口*/
    this.commport = commport;
    /*设置超时时间*/
    this.timeout = timeout;
    /*设置最大接收位*/
    this.maxbytes = maxbytes;

    this.recvbuff = new byte[maxbytes];
  }

  /**
   * 开启通讯
   * @throws SecurityTCPException
   */
  public void connect() {
    // SocketException is a subclass of IOException, so it is caught first to get its own error
    // code; the read timeout makes later blocking reads fail with an IOException after timeout
    // milliseconds.
    try{
      /*创建Socket对象*/
      this.socket = new Socket(this.address, this.commport);
      /*设置超时时间*/
      socket.setSoTimeout(this.timeout);
      /*设置输入输出流*/
      this.in = socket.getInputStream();
      this.out = socket.getOutputStream();
      if(log.isDebugEnabled()){
        log.debug("建立通讯socket对象,设置通讯接收超时时间");
      }

    }catch(SocketException e){
      if(log.isDebugEnabled()){
        log.debug("SocketException is emerged.");
      }
      throw new SecurityTCPException("socket_connect_exception",e);
    }catch(IOException e){
      if(log.isDebugEnabled()){
        log.debug("IOException is emerged.");
      }
      throw new SecurityTCPException("socket_connect_ioexception",e);
    }
  }

  /**
   * 关闭通讯
   * @throws SecurityTCPException
   */
  public void close() {
    // The first close that fails stops the rest and is rethrown.
    try{
      this.in.close();
      this.out.close();
      this.socket.close();
      if(log.isDebugEnabled()){
        log.debug("关闭socket");
      }
    }catch(SocketException e){
      if(log.isDebugEnabled()){
        log.debug("SocketException is emerged.");
      }
      throw new SecurityTCPException("socket_close_exception",e);
    }catch(IOException e){
      if(log.isDebugEnabled()){
        log.debug("IOException is emerged.");
      }
      throw new SecurityTCPException("socket_close_exception",e);
    }
  }

  /**
   * 发送数据
   * @param buff 待发送数据
   * @return int 已发送字节数
   * @throws SecurityTCPException
   */
  public int send(byte[] buff,int buffOff,int buffLen){
    int curOffset = buffOff;
    int len = buffLen;
    try{
      /*按最大长度分段发送*/
      while(len > maxbytes && maxbytes > 0){
        this.out.write(buff,curOffset,maxbytes);
        len -= maxbytes;
        curOffset += maxbytes;
      }
      this.out.write(buff,curOffset,len);
      out.flush();

      // Returns the requested length, because a write either sends it all or throws.
      return buffLen;
    }catch(IOException e){
      if(log.isDebugEnabled()){
        log.debug("发送数据失败");
        log.debug("数据长度:" + buffLen);
        log.debug("数据:" + buff);
      }
      throw new SecurityTCPException("send_date_error",e);
    }
  }

  /**
   * 发送数据
   * @param buff 待发送数据
   * @return 已发送字节数
   * @throws SecurityTCPException
   */
  public int send(byte[] buff){
    return this.send(buff, 0, buff.length);
  }

  /**
   * 接收数据
   * @param buff 接收buffer
   * @param buffOff 制定buffer起始偏移量
   * @param buffLen 制定buffer期望读取的数据长度
   * @return 一次通讯读取的总居长度
   * @throws SecurityTCPException
   */
  public int recv(byte[] buff, int buffOff, int buffLen) {
    // An empty or out-of-range request is rejected before any state changes.
    if(buff == null || buffOff < 0 || buffLen <= 0 || buffOff + buffLen > buff.length){
      throw new IllegalArgumentException("参数错误");
    }

    // When fewer bytes are held than requested, the held bytes move to the front and a single read
    // tops up the buffer. Example: offset 1500, 100 held, 300 wanted; the 100 move to index 0 and
    // the read goes into index 100, and if it returns 150 then 250 < 300 and the call throws.
    if(currentLength < buffLen){
      if(currentLength > 0){
        byte[] tmp = new byte[currentLength];
        System.arraycopy(recvbuff,currentOffset,tmp,0,currentLength);
        System.arraycopy(tmp,0,recvbuff,0,currentLength);
      }

      currentOffset = 0;
      try {
        // One read only; a short read is not retried.
        int tmpLength = in.read(recvbuff,currentLength,maxbytes-currentLength);
        if(tmpLength < 0){
          throw new SecurityTCPException("recieve_data_error");
        }
        currentLength += tmpLength;

        if(currentLength < buffLen){
          throw new SecurityTCPException("recieve_data_error");
        }
      }catch(IOException e){
        throw new SecurityTCPException("recieve_data_error",e);
      }
    }

    // Serves the request from the buffer and advances past it, so the next call continues where
    // this one stopped.
    System.arraycopy(recvbuff,currentOffset,buff,buffOff,buffLen);

    currentLength -= buffLen;
    currentOffset += buffLen;

    return buffLen;
  }

  /**
   * 接收数据
   * @param buff 接收buffer
   * @return 一次通讯读取的总居长度
   * @throws SecurityTCPException
   */
  public int recv(byte[] buff) {
    // Reads straight from the stream until the array is full; end of stream before that throws,
    // and an empty array returns 0 at once.
    int lenAll = buff.length;
    int offset = 0;
    int lenRead = 0;
    while(lenAll - lenRead > 0){
      try{
        int readCount = in.read(buff,offset,lenAll - lenRead);
        if(readCount < 0){
          throw new SecurityTCPException("recieve_data_error");
        }
        lenRead += readCount;
        offset = lenRead;
      }catch(IOException e){
        throw new SecurityTCPException("recieve_data_error",e);
      }
    }
    return lenAll;
  }

  /**
   * 接收数据
   * @return 读取的数据
   * @throws SecurityTCPException
   */
  public byte[] recv() {
    // Returns a copy trimmed to what one read produced, at most maxbytes bytes, which may be less
    // than the peer sent.
    byte[] tmp = new byte[maxbytes];
    try{
      int length = in.read(tmp);
      if(length < 0){
        throw new SecurityTCPException("recieve_data_error");
      }

      System.out.println("---length readed-"+String.valueOf(length));
      /*建立接收数据数组*/
      byte[] received = new byte[length];
      /*拷贝接收到的数据到新建数组*/
      System.arraycopy(tmp, 0, received, 0, length);
      return received;

    }catch(IOException e){
      throw new SecurityTCPException("recieve_data_error",e);
    }

  }
}
