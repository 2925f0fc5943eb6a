/*
 * Loads the whole content of a regular file into a byte array.
 */
package com.dc.eai.adapter.tcp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileAdapter {
	private File file;
	public FileAdapter(File file) {
		this.file = file;
	}

	/**
	 * The length is cast to int and the array is filled by a single read call; a different count,
	 * a missing file or a directory each raise IOException.
	 */
	public byte[] getBytes() throws IOException {
		if (file.exists() && !file.isDirectory()) {
			long len = file.length();
			byte raw[] = new byte[(int) len];
			FileInputStream fin = null;
			try {				
				fin = new FileInputStream(file);
				int r = fin.read(raw);
				if (r != len)
					throw new IOException("Can't read all, " + r + " != " + len);
			} finally {
				if (fin != null)
					fin.close();
			}
			return raw;

		} else {
			throw new IOException("File not found: " + file.getName());
		}

	}

}
