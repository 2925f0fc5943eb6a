package com.dc.util.xml.store;

import com.dc.util.xml.CommonData;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds the parsed document as children of the root given to setRoot: each element becomes a
 * child node with the element's attributes and its text, trimmed, as value. Text split around
 * child elements is joined. Not namespace-aware: nodes are named by the qualified name.
 */
public class SaxHandler extends DefaultHandler {
	private CommonData root;
	//当前正在处理的节点
	private CommonData current;
	//每层未结束元素的文本
	private List texts = new ArrayList();

	public SaxHandler() {
	}

	public void setRoot(CommonData root) {
		this.root = root;
	}

	/**
	 * Resets the state left by a parse that failed part way.
	 */
	public void startDocument() {
		current = root;
		texts.clear();
	}

	public void startElement(String uri, String localName, String qName, Attributes attrs) {
		current = current.addChild(qName);
		for (int i = 0; i < attrs.getLength(); i++) {
			current.setAttribute(attrs.getQName(i), attrs.getValue(i));
		}
		texts.add(new StringBuffer());
	}

	public void characters(char[] ch, int start, int length) {
		if (!texts.isEmpty()) {
			((StringBuffer) texts.get(texts.size() - 1)).append(ch, start, length);
		}
	}

	public void endElement(String uri, String localName, String qName) {
		StringBuffer text = (StringBuffer) texts.remove(texts.size() - 1);
		current.setValue(text.toString().trim());
		current = current.getParent();
	}

	/**
	 * External entities and DTDs are never read: every one resolves to an empty source.
	 */
	public InputSource resolveEntity(String publicId, String systemId) {
		return new InputSource(new StringReader(""));
	}
}
