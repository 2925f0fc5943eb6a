/*
 * Wraps a JCE Cipher for one transformation string such as "AES/CBC/PKCS5Padding". One of the init
 * methods must run first: it creates the JCE cipher and a secret key, either random or derived
 * from a supplied KeySpec. encrypt and decrypt then re-initialise that cipher on every call and
 * process the whole buffer with doFinal, sharing the key and any algorithm parameters between
 * them. JCE failures are rethrown as AlgorithmInitException during init and as CryptException
 * during processing.
 */
package com.dc.security;

import com.dc.util.StringUtils;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.StringTokenizer;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DefaultCipher implements Cipher
{
    private static Log                      log                 = LogFactory.getLog( DefaultCipher.class );

    private String                          transformation = null;
    private String                          algorithm      = null;
    private String                          mode           = null;
    private String                          padding        = null;

    private Key                             key             = null;
    private javax.crypto.Cipher             cip             = null;
    /**
     * Set only by init(Parameters). When it is null, or its parameter spec is null, encrypt lets
     * the provider choose parameters and decrypt reuses them from chosen.
     */
    private DefaultAlgorithmParameters      parameters      = null;
    /**
     * What the last encrypt without a parameter spec chose, such as a feedback mode's random IV;
     * decrypt uses it.
     */
    private AlgorithmParameters             chosen          = null;

    /**
     * Only the first slash-separated token is needed later, as the name given to KeyGenerator and
     * SecretKeyFactory. "AES/CBC/PKCS5Padding" gives algorithm "AES", mode "CBC" and padding
     * "PKCS5Padding", while a bare "AES" leaves mode and padding null.
     */
    public DefaultCipher( String transformation )
    {
        super();
        this.transformation = transformation;
        StringTokenizer token = new StringTokenizer( transformation , "/" );
        if ( token.hasMoreTokens() ) algorithm = token.nextToken();
        if ( token.hasMoreTokens() ) mode = token.nextToken();
        if ( token.hasMoreTokens() ) padding = token.nextToken();
    }

    /**
     * The key comes from KeyGenerator with provider defaults and lives only in this object, so
     * only this same instance can decrypt its output. Calling init again replaces the key, and
     * earlier ciphertext then no longer decrypts.
     */
    public void init()
    {
        try
        {
            KeyGenerator keyGen = KeyGenerator.getInstance( algorithm );
            key = keyGen.generateKey();
            cip = javax.crypto.Cipher.getInstance( transformation );
        }
        catch ( NoSuchAlgorithmException e )
        {
            throw new AlgorithmInitException( transformation , algorithm , e );
        }
        catch ( NoSuchPaddingException e )
        {
            throw new AlgorithmInitException( transformation , algorithm , e );
        }
    }

    /**
     * Any Parameters that is not a DefaultAlgorithmParameters fails the cast with
     * ClassCastException. With a KeySpec the key is derived by SecretKeyFactory, so two instances
     * given the same spec share a key; without one, a random key is generated as in init().
     */
    public void init( Parameters params )
    {
        parameters = ( DefaultAlgorithmParameters ) params;
        try
        {
            if ( null != parameters.getKeySpec() )
                key = SecretKeyFactory.getInstance( algorithm ).generateSecret( parameters.getKeySpec() );
            else
            {
                KeyGenerator keyGen = KeyGenerator.getInstance( algorithm );
                key = keyGen.generateKey();
            }
            cip = javax.crypto.Cipher.getInstance( transformation );
        }
        catch ( NoSuchAlgorithmException e )
        {
            throw new AlgorithmInitException( transformation , algorithm , e );
        }
        catch ( NoSuchPaddingException e )
        {
            throw new AlgorithmInitException( transformation , algorithm , e );
        }
        catch ( InvalidKeySpecException e )
        {
            throw new AlgorithmInitException( transformation , algorithm , e );
        }
    }

    /**
     * Returns only the first token of the transformation, e.g. "AES" for "AES/CBC/PKCS5Padding".
     */
    public String getAlgorithm()
    {
        return algorithm;
    }

    public byte[] encrypt( byte[] buff )
    {
        // The guard avoids building the byte string when debug logging is off.
        if ( log.isDebugEnabled() )
            log.debug( "before encrypt : " + StringUtils.bytesToString( buff ) );
        try
        {
            // The cipher is re-initialised on every call, so each encrypt without a spec may get
            // fresh parameters and overwrites chosen. Decrypt therefore matches only the output of
            // the latest encrypt of this instance.
            if ( null == parameters || null == parameters.getParamSpec() )
            {
                cip.init( javax.crypto.Cipher.ENCRYPT_MODE , key );
                // Without a spec the provider may pick its own parameters, such as a random IV in
                // CBC mode, and they are saved for decrypt. For a mode that uses no parameters,
                // getParameters gives null.
                chosen = cip.getParameters();
            }
            else
                cip.init( javax.crypto.Cipher.ENCRYPT_MODE , key , parameters.getParamSpec() );
            // doFinal processes the whole buffer in one step, including padding, and no streaming
            // state is kept between calls.
            byte[] result = cip.doFinal( buff );
            if ( log.isDebugEnabled() )
                log.debug( "after encrypt : " + StringUtils.bytesToString( result ) );
            return result;
        }
        catch ( InvalidKeyException e )
        {
            // Each failure is wrapped with ENCRYPT_MODE so the scene records "encrypt"; the
            // original exception travels as the cause.
            throw new CryptException( javax.crypto.Cipher.ENCRYPT_MODE , transformation , algorithm , e );
        }
        catch ( IllegalStateException e )
        {
            throw new CryptException( javax.crypto.Cipher.ENCRYPT_MODE , transformation , algorithm , e );
        }
        catch ( IllegalBlockSizeException e )
        {
            throw new CryptException( javax.crypto.Cipher.ENCRYPT_MODE , transformation , algorithm , e );
        }
        catch ( BadPaddingException e )
        {
            throw new CryptException( javax.crypto.Cipher.ENCRYPT_MODE , transformation , algorithm , e );
        }
        catch ( InvalidAlgorithmParameterException e )
        {
            throw new CryptException( javax.crypto.Cipher.ENCRYPT_MODE , transformation , algorithm , e );
        }
    }

    public byte[] decrypt( byte[] buff )
    {
        if ( log.isDebugEnabled() )
            log.debug( "before decrypt : " + StringUtils.bytesToString( buff ) );
        try
        {
            // Same choice as in encrypt: with no parameter spec, the parameters captured by the
            // last encrypt are used, or null if none were captured.
            if ( null == parameters || null == parameters.getParamSpec() )
                cip.init( javax.crypto.Cipher.DECRYPT_MODE , key , chosen );
            else
                cip.init( javax.crypto.Cipher.DECRYPT_MODE , key , parameters.getParamSpec() );
            byte[] result = cip.doFinal( buff );
            if ( log.isDebugEnabled() )
                log.debug( "after decrypt : " + StringUtils.bytesToString( result ) );
            return result;
        }
        catch ( InvalidKeyException e )
        {
            // Wrapped with DECRYPT_MODE so the scene records "decrypt".
            throw new CryptException( javax.crypto.Cipher.DECRYPT_MODE , transformation , algorithm , e );
        }
        catch ( IllegalStateException e )
        {
            throw new CryptException( javax.crypto.Cipher.DECRYPT_MODE , transformation , algorithm , e );
        }
        catch ( IllegalBlockSizeException e )
        {
            throw new CryptException( javax.crypto.Cipher.DECRYPT_MODE , transformation , algorithm , e );
        }
        catch ( BadPaddingException e )
        {
            throw new CryptException( javax.crypto.Cipher.DECRYPT_MODE , transformation , algorithm , e );
        }
        catch ( InvalidAlgorithmParameterException e )
        {
            throw new CryptException( javax.crypto.Cipher.DECRYPT_MODE , transformation , algorithm , e );
        }
    }

    public byte[] encrypt( byte[] buff , Parameters para )
    {
        return null;
    }

    public byte[] decrypt( byte[] buff , Parameters para )
    {
        return null;
    }

    public void cleanUp()
    {
    }
}
