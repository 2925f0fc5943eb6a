package com.dc.util.xml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * CommonData kept in memory for an XML document: every node has a name, attributes, a String value
 * and children. The node made by the public constructor is a nameless root whose children are the
 * document's top-level elements.
 */
public final class XMLCommonData implements CommonData {
	//当前自身节点的名称
	private String name;
	//自身节点的值
	private String value;
	//属性，按设定的先后次序保存
	private Map attributes;
	//存放子节点的列表容器
	private List children;
	//自身节点的父节点元素
	private CommonData parent;

	/**
	 * 构造一个没有名称、没有父节点的根节点
	 */
	public XMLCommonData() {
		this(null, null);
	}

	private XMLCommonData(String name, CommonData parent) {
		// Private, so child nodes are only made through addChild, which always sets their parent.
		this.name = name;
		this.parent = parent;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		// Only strings are kept; any other type throws ClassCastException.
		this.value = (String) value;
	}

	/**
	 * Returns null when the attribute is not set.
	 */
	public Object getAttribute(String name) {
		if (attributes == null) {
			return null;
		}
		return attributes.get(name);
	}

	public void setAttribute(String name, Object value) {
		// Overwrites any earlier value under the same name, keeping its place in the order.
		if (attributes == null) {
			attributes = new LinkedHashMap();
		}
		attributes.put(name, value);
	}

	public Iterator attributeNames() {
		if (attributes == null) {
			return Collections.emptyIterator();
		}
		return attributes.keySet().iterator();
	}

	public CommonData addChild(String name) {
		// Duplicate names are allowed; insertion order gives the index used by getChild(int).
		CommonData data = new XMLCommonData(name, this);
		if (children == null) {
			children = new ArrayList();
		}
		children.add(data);
		return data;
	}

	/**
	 * Returns the first child with that name, or null when none match.
	 */
	public CommonData getChild(String name) {
		if (children == null) {
			return null;
		}
		int count = children.size();
		for (int i = 0; i < count; i++) {
			CommonData child = (CommonData) children.get(i);
			if (child.getName().equals(name)) {
				return child;
			}
		}
		return null;
	}

	/**
	 * With no children any index gives null; otherwise an index out of range throws
	 * IndexOutOfBoundsException.
	 */
	public CommonData getChild(int index) {
		if (children == null) {
			return null;
		}
		return (CommonData) children.get(index);
	}

	public int childCount() {
		if (children == null) {
			return 0;
		}
		return children.size();
	}

	public CommonData getParent() {
		return parent;
	}
}
