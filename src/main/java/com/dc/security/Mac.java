/*
 * The contract DefaultMac implements: call init first, then generate fixed-length digests of
 * buffers.
 */
package com.dc.security;

/**
 * 表示散列算法实现接口。
 * <p>
 * Mac算法主要是指散列一般算法的一致性校验接口。
 * </p>
 *
 */
public interface Mac
{
    void init();

    void init( Parameters parameters );

    String getAlgorithm();

    byte[] generate( byte[] buff );

    int getMacLength();

    void cleanUp();
}
