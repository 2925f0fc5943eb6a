/*
 * Reloads the management monitoring data through three loaders run in a fixed order
 * (configuration, help, then runtime) and answers with a text banner as bytes. The request string
 * is never read. An exception from any loader skips the loaders after it and returns an error
 * message instead of the banner.
 */
package com.dc.eai.manage.command.impl;

import com.dc.eai.manage.command.CommandProcessor;
import com.dc.eai.manage.command.DoCommand;
import com.dc.eai.manage.load.ConfInfoLoader;
import com.dc.eai.manage.load.HelpLoader;
import com.dc.eai.manage.load.InfoLoader;
import com.dc.eai.manage.load.RuntimeInfoLoader;

import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RefreshConfInfo implements CommandProcessor {
	private static Log log = LogFactory.getLog(DoCommand.class);

	public byte[] doProcess(String request) {

		try
        {
            if (log.isDebugEnabled())
            {
                log.debug("开始初始化管理监控信息...");
            }
            // If the help or runtime load fails, the configuration load has already run, and
            // nothing here undoes it.
            InfoLoader confloader = new ConfInfoLoader();
            confloader.load();
            HelpLoader helpLoader = new HelpLoader();
            helpLoader.load();
            InfoLoader runtimeloader = new RuntimeInfoLoader();
            runtimeloader.load();
            if (log.isDebugEnabled())
            {
                log.debug("管理监控信息初始化完毕...");
            }
		
		
       } catch (Exception e) {
        	log.error("刷新信息时异常!", e);
        	// Encoded with the platform default charset, like the success reply.
        	return new String("刷新信息时异常!详细信息请查看命令服务器日志记录...").getBytes();
        }
        // The date appears in Date's default toString form, in the JVM's time zone.
        Date d = new Date();
        String resp =
        	new StringBuffer().append("******************************************************** \n")
        	.append("\t刷新信息成功!                                   \n")
        	.append("\t当前日期:  ").append(d).append("\n")
        	.append("********************************************************\n")
        	.toString();                               
        return resp.getBytes();
	}

	public void addParam(String string) {
		

	}
	 public static void main(String[] args)
	    {
		 RefreshConfInfo info=new RefreshConfInfo();
		 System.out.println(new String(info.doProcess(new String(" "))));
		 
	    }
}
