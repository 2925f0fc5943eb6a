/*
 * A URLConnection for zip URLs of the form archivePath!/entryName. It opens the archive and
 * returns a stream for the named entry.
 */
package com.dc.util.zip;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

class ZipURLConnection extends URLConnection {
	public ZipURLConnection(URL url) {
		super(url);
	}
	
	public InputStream getInputStream() throws IOException {
		ZipFile zipfile = null;
		ZipEntry zipentry = null;
		String s = url.getFile();
		// The URL file is split at the first "!/". For example, "/tmp/a.zip!/d/x.txt" gives
		// archive /tmp/a.zip and entry d/x.txt.
		int i = s.indexOf("!/");

		if (i != -1) {
			zipfile = new ZipFile(new File(s.substring(0, i).replace('/', File.separatorChar)));
			zipentry = zipfile.getEntry(s.substring(i + 2, s.length()));
		}

		// A URL with no "!/", or with an entry missing from the archive, throws
		// FileNotFoundException with the URL. Any archive already opened is closed first.
		if (zipentry == null) {
			if (zipfile != null)
				zipfile.close();
			throw new FileNotFoundException(url.toString());
		} else
			return new SafeZipFileInputStream(zipfile, zipentry);
	}

	/**
	 * No connect step is needed, because the archive is opened in getInputStream.
	 */
	public void connect() throws IOException {}

}
