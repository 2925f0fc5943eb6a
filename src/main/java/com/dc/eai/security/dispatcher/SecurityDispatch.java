/*
 * Turns one incoming message into a response packet. The channel named in config is looked up in
 * the ComponentManager and picks the Tran for the raw data. The Tran unpacks it to CompositeData
 * and names a service, which runs as a Security component, and the result status chooses how the
 * Tran packs the reply. The shared Context records sender system type, transaction name, service
 * name and status as they become known, and the log NDC carries the transaction name until it is
 * cleared in finally. Errors found before a Tran exists are answered by the channel; later ones
 * are answered by the Tran.
 */
package com.dc.eai.security.dispatcher;

import com.dc.eai.channel.Channel;
import com.dc.eai.channel.ChannelException;
import com.dc.eai.channel.Tran;
import com.dc.eai.channel.TranException;
import com.dc.eai.component.ComponentManager;
import com.dc.eai.component.ComponentManagerGetter;
import com.dc.eai.config.NormalDispatchConfig;
import com.dc.eai.data.CompositeData;
import com.dc.eai.dispatch.Context;
import com.dc.eai.dispatch.Dispatch;
import com.dc.eai.dispatch.DispatchException;
import com.dc.eai.security.Security;
import com.dc.eai.service.ServiceResult;
import com.dc.eai.service.ServiceResultStatus;
import com.dc.exception.SystemException;
import com.dc.util.StringUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.NDC;

/**
 * 加解密核心调度类。该类根据配置，指定交易，加解密服务进行调度。每个调度具体引用一个交易和服务。
 * 加解密核心调度类接口
 */

public class SecurityDispatch implements Dispatch{

  /**
   * 日志对象
   */
  private static Log log = LogFactory.getLog(
      SecurityDispatch.class);
  /**
   * 交易执行节点
   */
  private NormalDispatchConfig config;

  /**
   * 通过该方法执行交易,服务调度
   * @param data 组包数据
   * @return 响应报文
   */
  public Object doDispatch(final Object data) {
    if(log.isInfoEnabled()){
      log.info("核心调度["+config.getName()+"]开始");
    }
    // Any exception not answered with an error packet below ends in the outer catch. It is logged
    // at error level, and the method returns null.
    try{
      //使用上下文来传递交易和服务名称
      Context context = Context.getInstance();
      Object response = null;
      String serviceName = null;
      Tran tran = null;

      // A missing channel throws DispatchException, which no error packet answers.
      String channelName = config.getChannel();
      printInfo("核心调度：渠道名称["+channelName+"]");

      ComponentManager componentManager = ComponentManagerGetter.getManager();

      //判断渠道是否存在
      boolean hasChannel = componentManager.containsComponent(channelName);
      if(!hasChannel){
        DispatchException e= new DispatchException(config.getName(), "channel_not_found");
        e.addScene("channel",channelName);
        throw e;
      }

      /*获取渠道对象*/
      Channel channel = (Channel)ComponentManagerGetter.getManager().getComponent(channelName);
      /*获取发送方系统类型*/
      String senderSysType = ((Channel)channel).getConfig().getName();
      printInfo("核心调度：发送方系统类型["+senderSysType+"]");
      /*设置系统类型到调度类上下文*/
      context.setSenderSysType(senderSysType);

      try {
        /*根据应用报文，获取交易*/
        tran = ((Channel)channel).getTran(data);//根据应用报文 找到对应交易

      } catch (ChannelException tce) {
        printError("核心调度：获取交易异常，组异常包返回",tce);
        response = channel.processError(tce.errCode(),tce.getMessage());
        return response;//获取交易失败 返回渠道异常包
      }

      /*更新日志NDC上下文*/
      NDC.pop();
      NDC.push(tran.getConfig().getName()); //交易名称 关联日志

      CompositeData request = null;

      // A ChannelException here is answered by the channel, and a TranException by the Tran, which
      // is already known.
      try {
        /*拆包*/
        request = tran.unpack(data);
        serviceName = tran.getServiceName();

      }  catch (ChannelException te) {
        printError("核心调度:渠道异常", te);
        response = channel.processError(te.errCode(),te.getMessage());
        return response;
      } catch (TranException te) {
        printError("核心调度：交易拆包异常，组异常包返回", te);
        response = tran.packSystemError(te.errCode(),te.getMessage());
        return response;
      }

      if(log.isInfoEnabled()){
        log.info("核心调度：渠道交易["+tran.getConfig().getName()+"]");
        log.info("核心调度：服务名["+serviceName+"]");
      }
      context.setTranName(tran.getConfig().getName());
      context.setServiceName(serviceName);


      // 查找这个服务
      boolean hasService = componentManager.containsComponent(serviceName);
      // A service that is not registered, or whose lookup returns null, is answered with a
      // service_not_found system error packet. A component that is not a Security instance fails
      // the cast and ends in the outer catch.
      if (hasService) {
        //执行服务
        Security service = (Security)componentManager.getComponent(serviceName);
        if (service != null) {
          ServiceResult result = service.execute(request);
          ServiceResultStatus status = result.status();
          printDebug("核心调度："+"服务执行结果状态["+status+"]");
          // 设置服务执行结果到上下文当中
          context.setServiceStatus(Integer.toString(status.getValue()));
          try{
            // 返回包
            if (ServiceResultStatus.SUCCESS.equals(status)) {
              response = tran.pack(result.getOutput());
            } else if (ServiceResultStatus.ERROR.equals(status)) {
              response = tran.packError(result.getOutput());
            } else if (null != status) {
              Exception o = result.exception();
              SystemException se = new SystemException("service_execute_error",
                  o);
              se.addScene("status", status);
              response = tran.packSystemError(se.errCode(),se.getMessage());
            } else {
              Exception o = result.exception();
              SystemException se = null;
              // An existing SystemException is reused so its own error code reaches the packet.
              // Any other exception is wrapped as service_unknow_exception, and with no exception
              // at all a bare service_unknow_exception is built.
              if(o != null){
                if(!(o instanceof SystemException)){
                  se = new SystemException("service_unknow_exception",
                      o);
                  se.addScene("核心调度",o);
                }
                else{
                  se = (SystemException)o;
                }
              }else{
                se = new SystemException("service_unknow_exception");
                se.addScene("核心调度","服务执行未知异常");
              }
              if(log.isErrorEnabled()){
                log.error("核心调度：服务执行异常，组异常包返回",se);
              }
              response = tran.packSystemError(se.errCode(),se.getMessage());
            }
          }catch(TranException te){
            if(log.isErrorEnabled()){
              log.error("核心调度：交易组包异常",te);
            }
            response = tran.packSystemError(te.errCode(),te.getMessage());
          }catch(Exception e){
            log.error("核心调度：交易组包未知异常",e);
            SystemException se = new SystemException("service_unknow_exception",e);
            response = tran.packSystemError(se.errCode(),se.getMessage());
          }
        } else {
          DispatchException e = new DispatchException(config.getName(), "service_not_found");
          e.addScene("servcie",serviceName);
          printError("调度异常：",e);
          response = tran.packSystemError(e.errCode(),e.getMessage());
        }
      } else {
        DispatchException e = new DispatchException(config.getName(), "service_not_found");
        e.addScene("service",serviceName);
        if( log.isErrorEnabled()){
          log.error("交易组包异常", e);
        }
        response = tran.packSystemError(e.errCode(),e.getMessage());

      }
      if(log.isDebugEnabled()){
        // Byte-array responses are turned to text with StringUtils before logging; other types are
        // logged by string concatenation.
        if(response instanceof byte[]){
          log.debug("返回响应报文为："+StringUtils.bytesToString((byte[])response));
        }else{
          log.debug("返回响应报文为："+response);
        }
      }
      if(log.isInfoEnabled()){
        log.info("核心调度["+config.getName()+"]执行结束");
      }
      return response;
    }catch(Exception e) {
      log.error("核心调度异常",e);
      return null;
    } finally {
      // Runs on every exit, including the early error returns.
      NDC.remove();
    }
  }


  /**
   * 设置Dispatch对应的配置
   * @param config Dispatch对应的配置
   */
  public void setConfig(NormalDispatchConfig config) {
    // Must be called before doDispatch, which reads config on its first line.
    this.config = config;

  }

  /**
   * 打印debug信息
   * @param message debug信息
   */
  private void printDebug(String message){
    if(log.isDebugEnabled()){
      log.debug(message );
    }
  }

  /**
   * 打印错误信息
   * @param message 错误信息
   * @param e 异常栈信息
   */
  private void printError(String message, final Exception e) {
    if (log.isErrorEnabled()) {
      log.error(message, e);
    }
  }

  /**
   * 打印信息
   * @param message 信息
   */
  private void printInfo(String message) {
    if (log.isInfoEnabled()) {
      log.info(message);
    }
  }
}
