/*
 * Holds the two property-name constants isReverse and isRetract.
 */
package com.dc.eai.service.journal;

public class ContextPropName {
	public static final String IS_REVERSE = "isReverse";
	public static final String IS_RETRACT = "isRetract";
}
