package com.dc.util.xml;

import java.util.Iterator;

/**
 * 此接口是一个XML或Property在内存中的一种映射。<br>也可以理解为一种树状型数据结构<br><br>
 * 举个简单的例子，如下在web.xml配置文件：
 * <xmp>
 * <web-app>
 *    <display-name>Archetype Created Web Application</display-name>
 *    <servlet>
 *       <servlet-name>echo</servlet-name>
 *       <servlet-class>com.dc.servlet.impl.Echo</servlet-class>
 *       <load-on-startup>1</load-on-startup>
 *    </servlet>
 * </web-app>
 * </xmp>
 * 我们可以将以上xml看成一个树状结构，根节点web-app，它有一个子节点，即display-name。
 * 而它还有一个子节点servlet，servlet下又有三个子节点，等等。<br>那么在使用得到xml文件时
 * 我们就可以通过指定的节点将内部子节点的数据和属性获取或设定。我们将每个节点都抽象为
 * CommonData。<br>如下面的图示结果：
 * <pre>
 *        Web-app
 *          ┏┻┓
 *    display-name servlet
 *                   ● ● ●
 *                   │ │ └───load-on-startup
 *                   │ └────────servlet-class
 *                   └───────────servlet-name
 * </pre>
 * 此结构也可以清晰地描述了XML文档的结构关系。无论是XML，Property，或者其它相似文档，都可映射成这种映像。
 */
public interface CommonData {
	/**
	 * 获取本身的名称<br>
	 * 如以上例子，无论Web-app，或dispaly-name和servlet。
	 * @return 返回本身的名称
	 */
	public String getName();
	
	/**
	 * 得到节点内部对应内容<br>
	 * 此内容是两个节点间的对应内容。
	 * <xmp>
	 * <name>alice</name>
	 * </xmp>
	 * 以上节点name的值是alice
	 * @return 返回指定的内容
	 */
	public Object getValue();
	
	/**
	 * 为节点设定一个值
	 * @param obj 给出的值
	 */
	public void setValue(Object obj);
	
	/**
	 * 得到节点的内的属性值<br>
	 * 假如在节点内定义了属性，此方法可以得到其属性值
	 * <xmp>
	 * <name id="1">alice</name>
	 * </xmp>
	 * 如以上的id的值就是1
	 * @param name 属性名称
	 * @return 返回属性对应的值
	 */
	public Object getAttribute(String name);
	
	/**
	 * 为节点设定一个属性
	 * <xmp>
	 * <name id="1">alice</name>
	 * </xmp>
	 * 那么name="id"和value="1"就可以设定此属性
	 * @param name 属性名称
	 * @param obj 属性值
	 */
	public void setAttribute(String name, Object obj);
	
	/**
	 * 返回自身所拥有的属性名称
	 * @return 返回所有属性名
	 */
	public Iterator attributeNames();
	
	/**
	 * 在自身节点下增加一个新的子节点
	 * @param name 子节点名称
	 * @return 返回子节点对应的CommonData
	 */
	public CommonData addChild(String name);
	
	/**
	 * 在自身节点下根据指定的节点名称返回响应的子节点
	 * @param name 子节点名称
	 * @return 返回子节点对应的CommonData
	 */
	public CommonData getChild(String name);
	
	/**
	 * 得到指定位置的子节点
	 * @param index 需要返回的子节点在列表中的对应位置index
	 * @return 返回子节点对应的CommonData
	 */
	public CommonData getChild(int index);
	
	/**
	 * 得到当前拥有子节点的数量<br>
	 * 假如当前节点为叶子节点，它应该返回0
	 * @return 返回子节点的数量
	 */
	public int childCount();
	
	/**
	 * 得到当前节点的父节点
	 * @return 返回父节点的CommonData，假如当前节点就是根节点，则返回null
	 */
	public CommonData getParent();
}
