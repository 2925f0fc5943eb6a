/*
 * Lets rules read named stacks, current attributes and body text.
 */
package com.dc.xml.binding;

import java.util.HashMap;

public interface IExtDigester {
	public Object peek(String stackName, int n) ;
	public int getDepth(String stackName);
	public HashMap peekAttr();
	public String getBodyText();
}
