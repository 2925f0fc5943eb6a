/*
 * Static utility that parses XML into a CommonData tree and serializes a tree back to XML. One
 * parser and one SaxHandler, built in the static initializer with external entities disabled, are
 * shared by the whole class. The Reader, InputStream and String loads are synchronized on the
 * class, so one parse cannot change the handler's root while another parse is running. The File,
 * byte[] and char[] loads convert their input and then delegate to those synchronized overloads.
 */
package com.dc.util.xml.store;

import com.dc.util.xml.CommonData;
import com.dc.util.xml.CommonDataHelper;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class XMLoader {
	private static SAXParserFactory factory;
	private static XMLReader parser;
	private static SaxHandler handler;
	
	static {
		try {
			factory = SAXParserFactory.newInstance();
			factory.setValidating(false);
			parser = factory.newSAXParser().getXMLReader();
			// 禁止解析外部实体
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			handler = new SaxHandler();
			parser.setDTDHandler(handler);
			parser.setEntityResolver(handler);
			parser.setErrorHandler(handler);
			parser.setContentHandler(handler);
		} catch (Exception e) {
			e.printStackTrace();
			// If setup fails, class initialization fails with this exception, and the class cannot
			// be used afterwards.
			throw new RuntimeException("No valid sax parser!");
		}
	}
	
	/**
	 * The whole file is read into memory, and the stream is closed in finally before parsing
	 * starts. A short read throws EOFException and is reported as a read error.
	 */
	public static void load(CommonData root, File file) {
		int length = (int)file.length();
		byte[] buff = new byte[length];
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				new DataInputStream(in).readFully(buff);
			} finally {
				in.close();
			}
			load(root, buff);
		} catch (FileNotFoundException e) {
			throw new RuntimeException("File [" + file.getAbsolutePath() + "] not exist!");
		} catch (IOException e) {
			throw new RuntimeException("Read [" + file.getAbsolutePath() + "] error!");
		}
	}
	
	/**
	 * Static synchronized methods lock on XMLoader.class. This serializes every use of the shared
	 * parser and handler.
	 */
	public static synchronized void load(CommonData root, Reader in) {
		InputSource is = new InputSource(in);
		handler.setRoot(root);
		try {
			parser.parse(is);
		} catch (Exception e) {
			// Only a message is kept; the underlying parse exception is not attached.
			throw new RuntimeException("Parse xml error!");
		}
	}
	
	public static synchronized void load(CommonData root, InputStream in) {
		InputSource is = new InputSource(in);
		handler.setRoot(root);
		try {
			parser.parse(is);
		} catch (Exception e) {
			throw new RuntimeException("Parse xml error!");
		}
	}
	
	public static void load(CommonData root, byte[] buff) {
		// The parser decodes the bytes by the document's declared encoding (UTF-8 when none).
		load(root, new ByteArrayInputStream(buff));
	}
	
	public static void load(CommonData root, char[] buff) {
		load(root, new String(buff));
	}
	
	public static synchronized void load(CommonData root, String buff) {
		InputSource is = new InputSource(new StringReader(buff));
		handler.setRoot(root);
		try {
			parser.parse(is);
		} catch (Exception e) {
			throw new RuntimeException("Parse xml error!");
		}
	}
	
	public static void store(CommonData root, OutputStream out) {
		try {
			// Output is encoded in UTF-8, the encoding its declaration names.
			store(root, new OutputStreamWriter(out, "UTF-8"));
		} catch (UnsupportedEncodingException e) {}
	}
	
	public static void store(CommonData root, Writer out) {
		try {
			out.write(CommonDataHelper.toXMLString(root));
			// The Writer is flushed but left open; write errors become a RuntimeException.
			out.flush();
		} catch (IOException e) {
			throw new RuntimeException("Write xml error!", e);
		}
	}
}
