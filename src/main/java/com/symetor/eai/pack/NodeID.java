/*
 * Keeps one string ID per thread: set stores it, and get returns it, or null if unset.
 */
package com.symetor.eai.pack;

public class NodeID {
	private static ThreadLocal node = new ThreadLocal();

	public NodeID() {
	}

	public static void set(String id) {
		node.set(id);
	}

	public static String get() {
		return (String) node.get();
	}
}
