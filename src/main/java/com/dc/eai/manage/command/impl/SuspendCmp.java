/*
 * Both methods do nothing with their input: doProcess always answers null, and addParam discards
 * the string it is given.
 */
package com.dc.eai.manage.command.impl;

import com.dc.eai.manage.command.CommandProcessor;
import com.dc.eai.manage.command.DoCommand;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SuspendCmp implements CommandProcessor {
	private static Log log = LogFactory.getLog(DoCommand.class);

	public byte[] doProcess(String request) {

		return null;
	}

	public void addParam(String string) {
		

	}
	 public static void main(String[] args)
	    {
		 
	    }
}
