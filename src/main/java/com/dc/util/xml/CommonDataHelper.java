package com.dc.util.xml;

import java.util.Iterator;

/**
 * 一个辅助类
 */
public final class CommonDataHelper {
	// 此类是一个辅助类，主要是提供CommonData接口的一些功能。
	// 此类是可以随着接口的添加而添加的。
	
	/**
	 * 此方法可将CommonData对象转换成XML格式的字符串形式
	 * @param data XML数据对象
	 * @return 返回XML格式的字符串形式
	 */
	public static String toXMLString(CommonData data) {
		StringBuffer buff = new StringBuffer(256);
		// The given node is a container: only a single child is written as the document element,
		// and with zero or several children only the declaration is returned.
		if(data.childCount() == 1) {
			buff.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			toXMLString(data.getChild(0), buff);
			return buff.toString();
		}
		
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
	}

	/**
	 * 此方法将递归的将CommonData对象转换成XML格式的字符串形式
	 * @param data XML数据对象
	 * @param buff XML字符串内容
	 */
	private static void toXMLString(CommonData data, StringBuffer buff) {
		String name = data.getName();
		String value = (String) data.getValue();
		
		//首先写节点的名字
		buff.append("<").append(name);
		//然后给定节点的属性
		Iterator it = data.attributeNames();
		while(it.hasNext()) {
			String key = (String) it.next();
			String attrValue = (String) data.getAttribute(key);
			buff.append(" ").append(key).append("=\"").append(attrValue).append("\"");
		}
		
		//这里应注意逻辑先后次序。
		int count = data.childCount();
		//如果当前节点还有子节点，这必须优先处理子节点
		if(count > 0) {
			// A node with children writes only its children; its own value is left out.
			buff.append(">\n");
			
			for(int i=0; i<count; i++) {
				CommonData child = data.getChild(i);
				toXMLString(child, buff);
			}
			
			buff.append("</").append(name).append(">\n");
		}
		//当前节点没有数据且不包含子数据，那么应该用“/>”结尾表示没有数据。
		else if(value == null || value.length() <= 0) {
			// A null or empty value yields a self-closing tag, such as <servlet/>.
			buff.append("/>\n");
		}
		//最后处理的是字符串值数据，因为对于CommonData来说，值数据只能写不能定义组织数据。
		else {
			value = replaceXML(value);
			buff.append(">").append(value);
			buff.append("</").append(name).append(">\n");
		}
	}

	private static String[][] tmp = { 
			{ "&", "&amp;" }, 
			{ "<", "&lt;" }, 
			{ ">", "&gt;" },
			{ "\'", "&apos;" }, 
			{ "\"", "&quot;" } 
	};

	/**
	 * 将字符串中的非法字符换掉
	 * @param value 原始值
	 * @return 转换后的值
	 */
	private static String replaceXML(String value) {
		// Existing entities are first marked with '#' so the '&' pass leaves them alone, then
		// restored: "a&lt;b&c" becomes "a&lt;b&amp;c".
		String st = "";
		for (int i = 0; i < tmp.length; i++) {
			st = tmp[i][1].replace("&", "#");
			value = value.replaceAll(tmp[i][1], st);
		}
		for (int i = 0; i < tmp.length; i++) {
			st = tmp[i][1].replace("&", "#");
			value = value.replaceAll(tmp[i][0], tmp[i][1]);
			value = value.replaceAll(st, tmp[i][1]);
		}
		return value;
	}
}
