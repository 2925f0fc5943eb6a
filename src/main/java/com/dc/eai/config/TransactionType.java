/*
 * A type-safe set of transaction modes with the values "reverse", "jta" and "none". Each static
 * lookup passes this class to the inherited Enum helpers, which find the matching constant, or
 * build the map, list or iterator of them.
 */
package com.dc.eai.config;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TransactionType extends com.dc.util.enums.Enum {
	/**
	 * The constructor is private, so no instances exist beyond the constants declared below.
	 */
	private TransactionType(String the_name) {
		super(the_name);
	}

	public static final TransactionType REVERSE = new TransactionType(
			"reverse");
	public static final TransactionType JTA = new TransactionType("jta");
	public static final TransactionType NONE = new TransactionType("none");

	public static TransactionType getEnum(String key) {
		return (TransactionType) getEnum(TransactionType.class, key);
	}

	public static Map getEnumMap() {
		return getEnumMap(TransactionType.class);
	}

	public static List getEnumList() {
		return getEnumList(TransactionType.class);
	}

	public static Iterator iterator() {
		return iterator(TransactionType.class);
	}
}
