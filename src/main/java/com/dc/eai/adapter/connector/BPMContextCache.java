/*
 * Keeps one process model context per thread, so adapter code that runs later on the same thread
 * can fetch it with get; get returns null if associate never ran on that thread.
 */
package com.dc.eai.adapter.connector;

import com.vitria.bpe.process.ProcessModelContext;

import java.util.Collections;
import java.util.WeakHashMap;
import java.util.Map;

/** 
 * 
 * 按线程缓存流程上下文
 *
 */
public class BPMContextCache {
	/**
	 * Weak keys let an entry go once its thread is collected, and the synchronized wrapper lets
	 * threads put and get at the same time.
	 */
	private static Map ctxs = Collections.synchronizedMap(new WeakHashMap());

	public static void associate(ProcessModelContext ctx) {
		ctxs.put(Thread.currentThread(), ctx);
	}

	public static ProcessModelContext get() {
		return (ProcessModelContext) ctxs.get(Thread.currentThread());
	}
}
