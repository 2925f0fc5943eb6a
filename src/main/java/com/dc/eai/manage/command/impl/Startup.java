/*
 * Replies to any request with a fixed banner in the platform default charset. The request is
 * ignored, and no startup work happens in this method.
 */
package com.dc.eai.manage.command.impl;

import com.dc.eai.manage.command.CommandProcessor;
import com.dc.eai.manage.command.DoCommand;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Startup implements CommandProcessor {
	private static Log log = LogFactory.getLog(DoCommand.class);

	public byte[] doProcess(String request) {

        // The banner has only a top border and a heading line, with no closing border.
        String resp =
        	new StringBuffer().append("***************************************** \n")
        	.append("***\t     开始启动系统\t      *** \n")
        	.toString();                               
        return resp.getBytes();
	}

	public void addParam(String string) {
		

	}
	 public static void main(String[] args)
	    {
		 
	    }
}
