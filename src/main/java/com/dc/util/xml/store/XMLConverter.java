/*
 * Parses XML text into a CommonData tree and writes a tree back out as XML. Each instance builds
 * its own SAX XMLReader in the constructor, with external entities turned off. One SaxHandler
 * serves as that reader's DTD, entity, error and content handler. The File, byte[] and char[]
 * loads turn their input into a String, then call the String overload. Every parsing load points
 * the handler at the target root first. One instance therefore holds shared parse state and is not
 * synchronized, so it should not run loads from several threads at once.
 */
package com.dc.util.xml.store;

import com.dc.exception.SystemException;
import com.dc.util.xml.CommonData;
import com.dc.util.xml.CommonDataHelper;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class XMLConverter {
	private static SAXParserFactory factory;
	private XMLReader parser;
	private SaxHandler handler;
	
	static {
		// The static factory is non-validating and is shared by all instances. Only the reader is
		// created per instance.
		factory = SAXParserFactory.newInstance();
		factory.setValidating(false);
	}
	
	public void load(CommonData root, File file) {
		// The buffer is sized from the file's length when the call starts. If fewer bytes can be
		// read, readFully throws EOFException, which is reported as a read error.
		int length = (int)file.length();
		byte[] buff = new byte[length];
		try (FileInputStream in = new FileInputStream(file)) {
			new DataInputStream(in).readFully(buff);
			load(root, buff);
		} catch (FileNotFoundException e) {
			throw new RuntimeException("File [" + file.getAbsolutePath() + "] not exist!");
		} catch (IOException e) {
			throw new RuntimeException("Read [" + file.getAbsolutePath() + "] error!");
		}
	}
	
	public void load(CommonData root, Reader in) {
		InputSource is = new InputSource(in);
		// setRoot has to come before parse, because the same handler is reused by every load on
		// this instance.
		handler.setRoot(root);
		try {
			parser.parse(is);
		} catch (Exception e) {
			// Any parse failure is wrapped in a SystemException with code parse_xml_error. The
			// original exception is kept as a scene entry.
			SystemException se = new SystemException("parse_xml_error");
			se.addScene("msg", "Parse xml error!");
			se.addScene("exception", e);
			throw se;
		} 
	}
	
	public void load(CommonData root, InputStream in) {
		InputSource is = new InputSource(in);
		handler.setRoot(root);
		try {
			parser.parse(is);
		} catch (Exception e) {
			SystemException se = new SystemException("parse_xml_error");
			se.addScene("msg", "Parse xml error!");
			se.addScene("exception", e);
			throw se;
		}
	}
	
	/**
	 * The bytes are decoded as UTF-8 before parsing, whatever encoding the document declares.
	 * UTF-8 is always supported, so the catch does not fire in practice.
	 */
	public void load(CommonData root, byte[] buff) {
		try {
			load(root, new String(buff, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	public void load(CommonData root, char[] buff) {
		load(root, new String(buff));
	}
	
	public void load(CommonData root, String buff) {
		InputSource is = new InputSource(new StringReader(buff));
		handler.setRoot(root);
		try {
			parser.parse(is);
		} catch (Exception e) {
			SystemException se = new SystemException("parse_xml_error");
			se.addScene("msg", "Parse xml error!");
			se.addScene("exception", e);
			throw se;
		}
	}
	
	/**
	 * toXMLString writes only the root's single child. With exactly one child c you get the
	 * declaration plus c's subtree; with zero or two children you get the declaration alone.
	 */
	public void store(CommonData root, OutputStream out) {
		// 与XML头声明的编码保持一致
		byte[] buff = CommonDataHelper.toXMLString(root).getBytes(StandardCharsets.UTF_8);
		try {
			// The stream is neither flushed nor closed here.
			out.write(buff);
		} catch (IOException e) {
			throw new RuntimeException("Write xml error!", e);
		}
	}
	
	public void store(CommonData root, Writer out) {
		try {
			// The Writer is flushed but left open.
			out.write(CommonDataHelper.toXMLString(root));
			out.flush();
		} catch (IOException e) {
			throw new RuntimeException("Write xml error!", e);
		}
	}
	
	public XMLConverter() {
		try {
			parser = factory.newSAXParser().getXMLReader();
			// 禁止解析外部实体
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			handler = new SaxHandler();
			// The handler is registered for all four callback roles.
			parser.setDTDHandler(handler);
			parser.setEntityResolver(handler);
			parser.setErrorHandler(handler);
			parser.setContentHandler(handler);
		} catch (Exception e) {
			SystemException se = new SystemException("no_valid_saxparser");
			se.addScene("msg", "No valid sax parser!");
			se.addScene("exception", e);
			throw se;
		}
	}
}
