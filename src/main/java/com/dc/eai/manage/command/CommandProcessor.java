/*
 * Contract for a named command: takes request text, returns response bytes.
 */
package com.dc.eai.manage.command;

public interface CommandProcessor {

	public byte[] doProcess(String param);
	public void addParam(String param);

}
