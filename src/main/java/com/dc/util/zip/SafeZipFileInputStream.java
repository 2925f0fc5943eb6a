/*
 * An input stream over one zip entry whose close also closes the owning ZipFile. The caller
 * therefore needs to close only the stream.
 */
package com.dc.util.zip;

import java.io.FilterInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SafeZipFileInputStream extends FilterInputStream {
	private ZipFile zf;
	
	private boolean closed = false;
	
	public SafeZipFileInputStream(ZipFile zipfile, ZipEntry zipentry) throws IOException {
		super(zipfile.getInputStream(zipentry));
		zf = zipfile;
	}

	/**
	 * The entry stream is closed first, and any failure is held back. The archive is then always
	 * closed, and the first exception is rethrown. If zf.close itself throws, that exception
	 * propagates instead.
	 */
	public void close() throws IOException {
		IOException exp = null;
		try {
			super.close();
		}
		catch (IOException e) {
			exp = e;
		}
		try {
			zf.close();
		}
		finally {
			closed = true;
		}
		if (exp != null )
			throw exp;
	}
}
