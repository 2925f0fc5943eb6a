/*
 * Answers every request with the same fixed two-column table as bytes in the platform default
 * charset. The request text is not read, and nothing is removed or changed by this method.
 * addParam ignores its argument.
 */
package com.dc.eai.manage.command.impl;

import com.dc.eai.manage.command.CommandProcessor;
import com.dc.eai.manage.command.DoCommand;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RemoveCmp implements CommandProcessor {
	private static Log log = LogFactory.getLog(DoCommand.class);

	public byte[] doProcess(String request) {
		String resp="******************************************* \n"
				+ "***\t  命令  |\t功能描述\t        *** \n"
				+ "***\t   dd   |\tXXXXXX    \t*** \n"
				+ "******************************************* \n";
        return resp.getBytes();
	}

	public void addParam(String string) {
		

	}
	 public static void main(String[] args)
	    {
		 
	    }
}
