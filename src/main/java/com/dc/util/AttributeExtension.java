package com.dc.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 属性扩展类，包含多个属性信息。
 *
 */
public class AttributeExtension
{
    /**
     * 属性集合，包含属性名--属性值的映射信息。
     */
	private Map attrs = new HashMap( 101 );

    /**
     * 设置属性名及对应的属性值。
     *
     * @param key 属性名
     * @param value 属性值
     */
	public void setAttribute( String key , String value )
	{
		attrs.put( key , value );
	}

    /**
     * 根据属性名获得属性值
     *
     * @param key 属性名
     * @return 属性名对应的属性值
     */
	public String getAttribute( String key )
	{
		// Returns null both for a missing key and for a key stored with a null value; hasAttribute
		// tells them apart.
		return ( String ) attrs.get( key );
	}

    /**
     * 删除属性名指定的属性。
     *
     * @param key 属性名。
     */
	public void removeAttribute( String key )
	{
		if ( attrs.containsKey( key ) ) attrs.remove( key );
	}

    /**
     * 判断属性中中是否包含属性名为key的属性。
     *
     * @param key 属性名称。
     * @return true表示包含属性。false表示不包含属性。
     */
	public boolean hasAttribute( String key )
	{
		return attrs.containsKey( key );
	}

    /**
     * 返回属性所包含的属性名的迭代器。
     *
     * @return 属性的迭代器对象。
     */
	public Iterator iterator()
	{
		// Iterates the live key set; changing the attributes during iteration makes the iterator
		// throw ConcurrentModificationException.
		return attrs.keySet().iterator();
	}

    /**
     * 返回属性的个数。
     *
     * @return 包含属性的个数。
     */
	public int size()
	{
		return attrs.size();
	}
}
