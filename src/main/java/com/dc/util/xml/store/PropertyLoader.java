/*
 * Loads property data from a File, Reader or InputStream into a Property object, then passes it on
 * to load(root, prop). Every entry point funnels into that last overload.
 */
package com.dc.util.xml.store;

import com.dc.util.bean.Property;
import com.dc.util.xml.CommonData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Reader;

public class PropertyLoader {
	
	public static void load(CommonData root, File file) {
		try {
			FileInputStream in = new FileInputStream(file);
			load(root, in);
		} catch (FileNotFoundException e) {
			// A missing file surfaces as an unchecked RuntimeException naming its absolute path.
			throw new RuntimeException("File [" + file.getAbsolutePath() + "] not exist!");
		}
	}
	
	public static void load(CommonData root, Reader in) {
		Property prop = new Property();
		prop.load(in);	
		load(root, prop);
	}
	
	public static void load(CommonData root, InputStream in) {
		Property prop = new Property();
		prop.load(in);	
		load(root, prop);
	}
	
	public static void load(CommonData root, Property prop) {
		
	}
}
