/*
 * Returns a newly created SerialIdProducer on each call to load() and reads no configuration file,
 * so callers never share an instance through this loader.
 */
package com.dc.eai.load.impl;

import com.dc.eai.component.Loader;
import com.dc.eai.service.journal.SerialIdProducer;

/**
 * 产生流水号的类
 * @see com.dc.eai.service.journal.SerialIdProducer
 */
public class SerialIdProducerLoader implements Loader {
	/**
	 * 加载类
	 * @return 返回加载的类(SerialIdProducer)
	 */
	public Object load() {
		SerialIdProducer pro = new SerialIdProducer();
		return pro;
	}
}
