/*
 * Checked exception for a URI problem, optionally with a cause.
 */
package com.dc.xml.binding;

public class InvalidURIException extends Exception{

	public InvalidURIException(String msg) {
		super(msg);
	}

	public InvalidURIException(String msg,Throwable exp){
		super(msg,exp);
	}
}
