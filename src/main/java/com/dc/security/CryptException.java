/*
 * Builds the unchecked exception that DefaultCipher throws when a JCE encrypt or decrypt step
 * fails. It records the operation mode as a word, along with the transformation, the algorithm
 * name and the cause, as scene entries on the SystemException base.
 */
package com.dc.security;

import com.dc.exception.SystemException;

/**
 * 定义了指算法加密或解密过程中发生的异常。
 * <p>
 * 该异常是系统异常中的一种类型。它用于表示加密算法再进行加密或解密操作时的时候发生的异常。
 * </p>
 *
 */
public class CryptException extends SystemException
{
    /**
     * 实例化一个CryptException实例。
     * <p>
     * CryptException实例是在加密或解密操作中发生的异常。通过构造器可以传递加密算法的概要信息，加密算法的名字，
     * 语发生异常的堆栈信息。其中，概要信息和算法名称可以到到底是解密算法还是加密算法的信息。
     * </p>
     *
     * @param mode 执行的加密解密模式。
     * @param transformation 加解密算法的概要。
     * @param algorithm 加解密算法的名称。
     * @param e 异常的堆栈信息。
     */
    CryptException( int mode , String transformation , String algorithm , Exception e )
    {
        super( "encrypt_or_decrypt_error" , e );
        // The numeric JCE mode is turned into a word first, so the scene reads "encrypt" or
        // "decrypt" rather than 1 or 2.
        String sMode = mode2Str( mode );
        addScene( "mode" , sMode );
        addScene( "transformation" , transformation );
        addScene( "algorithm" , algorithm );
        addScene( "exception" , e );
    }

    /**
     * Any mode other than the four JCE constants maps to an empty string rather than failing.
     */
    private String mode2Str( int mode )
    {
        if ( mode == javax.crypto.Cipher.DECRYPT_MODE )
            return "decrypt";
        else if ( mode == javax.crypto.Cipher.ENCRYPT_MODE )
            return "encrypt";
        else if ( mode == javax.crypto.Cipher.UNWRAP_MODE )
            return "unwrap";
        else if ( mode == javax.crypto.Cipher.WRAP_MODE )
            return "wrap";
        else
            return "";
    }
}
