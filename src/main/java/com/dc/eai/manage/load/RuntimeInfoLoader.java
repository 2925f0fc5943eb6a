/*
 * Implements InfoLoader, but load and main both have empty bodies, so neither one reads or stores
 * anything.
 */
package com.dc.eai.manage.load;

import com.dc.eai.manage.command.DoCommand;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RuntimeInfoLoader implements InfoLoader {

	private static Log log = LogFactory.getLog(DoCommand.class);

	public void load() {
	}

	public static void main(String[] args) {
	}
}
