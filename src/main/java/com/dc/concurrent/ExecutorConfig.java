package com.dc.concurrent;

import com.dc.util.AttributeExtension;

import java.util.Iterator;

/**
 * 线程池配置对象.
 */
public class ExecutorConfig {
  /**
   * 名字
   */
  private String name;

  /**
   * 实现类名
   */
  private String implClassName;

  /**
   * 属性集合
   */
  private AttributeExtension extension;

  /**
   * 构造
   */
  public ExecutorConfig() {
    // Each config builds its own AttributeExtension, so configs never share attribute values.
    extension = new AttributeExtension();
  }

  /**
   * @return Returns the implClassName.
   */
  public String getImplClassName() {
    return implClassName;
  }

  /**
   * @param implClassName The implClassName to set.
   */
  public void setImplClassName(String implClassName) {
    this.implClassName = implClassName;
  }

  /**
   * @return Returns the name.
   */
  public String getName() {
    // This name is the key ExecutorManager registers under. Renaming after addExecutor does not
    // move the map entry.
    return name;
  }

  /**
   * @param name The name to set.
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * 设置某个属性的值.
   * 
   * @param name 属性的名称
   * @param value 属性的值
   */
  public void setAttribute(String name, String value) {
    extension.setAttribute(name, value);
  }

  /**
   * 得到属性值.
   * 
   * @param name 属性名称
   * @return 属性值
   */
  public String getAttribute(String name) {
    // Values are plain strings; numeric attributes are parsed by the caller, as
    // DefaultPooledExecutor does.
    return extension.getAttribute(name);
  }

  /**
   * 某个属性是否设置了值.
   * 
   * @param name 属性名称
   * @return true,设置过
   */
  public boolean hasAttribute(String name) {
    return extension.hasAttribute(name);
  }

  /**
   * 删除某项属性.
   * 
   * @param name 要删除的项
   */
  public void removeAttribute(String name) {
    extension.removeAttribute(name);
  }

  /**
   * 返回属性的遍历.
   * 
   * @return 属性遍历
   */
  public Iterator attrIterator() {
    return extension.iterator();
  }

}
