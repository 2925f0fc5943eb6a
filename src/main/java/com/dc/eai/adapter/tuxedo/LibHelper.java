package com.dc.eai.adapter.tuxedo;

/**
 * Names the platform's shared libraries for the natives loaded from a file.
 */
public class LibHelper {
	/**
	 * @return the file name ending of a shared library here, such as ".so"
	 */
	public static String getSharedLibAppendix() {
		String name = System.mapLibraryName("");
		return name.substring(name.lastIndexOf('.'));
	}
}
