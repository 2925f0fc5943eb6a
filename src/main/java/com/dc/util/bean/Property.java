package com.dc.util.bean;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * java.util.Properties whose load methods throw no checked exception: a read error becomes an
 * UncheckedIOException. The stream is not closed.
 */
public class Property extends Properties {

	public Property() {
		super();
	}

	public synchronized void load(Reader in) {
		try {
			super.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public synchronized void load(InputStream in) {
		try {
			super.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
