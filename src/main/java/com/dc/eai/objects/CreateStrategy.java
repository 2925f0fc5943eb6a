/*
 * One way of producing an object for a factory name, asked on each request.
 */
package com.dc.eai.objects;

/**
 * <p>对应于每一种factory tag,都有一个CreateStrategy实例.CreateStrategy作用类似于
 * 对象构造方法.不同的是CreateStrategy实例固定在对象池中,而构造方法必须通过类显示
 * 调用.CreateStrategy的目的是使对象初始化一致化</p>
 **/

public interface CreateStrategy
{
    Object getObject();
}
