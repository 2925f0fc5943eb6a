package com.dc.util.xml;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 此类是一个CommonData类的一种实现<br>
 * 是一个简单的实现，提供了CommonData的基本功能<br>
 * 但是它不支持有关属性方面的数据操作
 */
public final class SimpleCommonData implements CommonData {
	//当前自身节点的名称
	private String name;
	//自身节点的值
	private String value;
	//存放子节点的列表容器
	private List children;
	//自身节点的父节点元素
	private CommonData parent;
	
	/**
	 * 构造一个父节点为空的节点元素
	 * @param name 此节点的名称
	 */
	public SimpleCommonData(String name) {
		// A node built here is a root, so getParent returns null.
		this(name, null);
	}
	
	/**
	 * 构造一个具备父节点的节点元素
	 * @param parent 父节点
	 * @param name 此节点的名称
 	 */
	private SimpleCommonData(String name, CommonData parent) {
		// Private, so child nodes are only made through addChild, which always sets their parent.
		this.name = name;
		this.parent = parent;
	}

	/**
	 * 返回自身节点的名字
	 * @return 返回此节点的名字
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * 返回自身节点的值<br>
	 * 此值只是针对字符串形式的值
	 * @return 返回对应的值
	 */
	public Object getValue() {
		return value;
	}
	
	/**
	 * 设置自身节点的值<br>
	 * 此值只是针对字符串形式的值
	 * @param value 设定自身节点的值
	 */
	public void setValue(Object value) {
		// Only strings are kept; any other type throws ClassCastException.
		this.value = (String) value;
	}
	
	/**
	 * 得到自身节点的属性值<br>
	 * 此节点不支持属性，调用时抛出UnsupportedOperationException。
	 * @param name 属性名
	 * @return 不会正常返回
	 */
	public Object getAttribute(String name) {
		// All three attribute methods always throw, so this class suits only data without
		// attributes.
		throw new UnsupportedOperationException("SimpleCommonData does't support attribute");
	}
	
	/**
	 * 设定自身节点的属性<br>
	 * 此节点不支持属性，调用时抛出UnsupportedOperationException。
	 * @param name 属性名称
	 * @param value 属性值
	 */
	public void setAttribute(String name, Object value) {
		throw new UnsupportedOperationException("SimpleCommonData does't support attribute");
	}

	/**
	 * 得到自身节点所有属性名称<br>
	 * 此节点不支持属性，调用时抛出UnsupportedOperationException。
	 * @return 不会正常返回
	 */
	public Iterator attributeNames() {
		throw new UnsupportedOperationException("SimpleCommonData does't support attribute");
	}

	/**
	 * 在自身节点下增加一个子节点
	 * @param name 子节点名称
	 * @return 返回生成的子节点对象
	 */
	public CommonData addChild(String name) {
		// The list is created on the first child; duplicate names are allowed and insertion order
		// gives the index used by getChild(int).
		CommonData data = new SimpleCommonData(name, this);
		if(children == null) {
			children = new ArrayList();
		}
		children.add(data);
		return data;
	}

	/**
	 * 得到指定名称的子节点
	 * @param name 指定的子节点名称
	 * @return 返回对应的子节点对象
	 */
	public CommonData getChild(String name) {
		if(children == null) {
			return null;
		}
		//在自身的子节点容器中查找到指定的节点
		int count = children.size();
		for(int i=0; i<count; i++) {
			CommonData child = (CommonData) children.get(i);
			// The first child with that name wins; later ones of the same name are reachable only
			// by index.
			if(child.getName().equals(name)) {
				return child;
			}
		}
		
		return null;
	}

	/**
	 * 在子节点容器中指定位置的子节点
	 * @param index 当前位置
	 * @return 返回对应的子节点
	 */
	public CommonData getChild(int index) {
		// With no children any index gives null; otherwise an index out of range throws
		// IndexOutOfBoundsException.
		if(children == null) {
			return null;
		}
		return (CommonData) children.get(index);
	}

	/**
	 * 得到当前拥有子节点的数量
	 * @return 返回子节点的数量
	 */
	public int childCount() {
		if(children == null) {
			return 0;
		}
		return children.size();
	}

	/**
	 * 取得当前节点的父节点
	 * @return 返回父节点的CommondData
	 */
	public CommonData getParent() {
		return parent;
	}
}
