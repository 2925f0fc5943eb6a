package com.dc.eai.aop;

/**
 * <p>Description: 本类的功能:根据注册的通知信息进行代理,以便执行通知</p>
 */
public interface AopProxy  {

	/**
     * Create a new proxy object.
     * @return the new aop proxy
     */
    Object getProxy();

    /**
     * Create a new proxy object using the given classloader.
     * @param classLoader classloader to create the aop proxy with
     * @return the new aop proxy
     */
    Object getProxy(ClassLoader classLoader) ;
}
