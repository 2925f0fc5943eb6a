package com.dc.security;

import com.dc.exception.SystemException;

/**
 * 表示算法初始化异常。
 * <p>
 * 该异常往往发生在{@link com.dc.security.Cipher#init()}方法及
 * {@link com.dc.security.Cipher#init(com.dc.security.Parameters)}方法中。
 * 异常产生的原因可能是算法未能找到，已经算法概要(transformation)存在问题。
 * </P>
 * <p>
 * 该异常属于系统异常。
 * </p>
 *
 */
public class AlgorithmInitException extends SystemException
{
    /**
     * 实例化一个AlgorithmInitException对象，并指定异常发生的场景信息。
     * <p>
     * 该方法会把算法概要和算法名称信息注册到场景之中，然后委托父类对象产生异常对象。
     * </p>
     *
     * @param transformation 加密算法的概要。
     * @param algorithm 加密算法名称。
     * @param e 异常栈对象。
     */
    AlgorithmInitException( String transformation , String algorithm , Exception e )
    {
        // The message key is fixed; transformation and algorithm go in as scene entries so the
        // failing configuration is reported together with the cause.
        super( "algorithm_init_error" , e );
        addScene( "transformation" , transformation );
        addScene( "algorithm" , algorithm );
    }
}
