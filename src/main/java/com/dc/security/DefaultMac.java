/*
 * Despite the Mac interface, computes an unkeyed MessageDigest hash of a buffer. init must run
 * first to create the digest for the algorithm name given to the constructor.
 */
package com.dc.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DefaultMac implements Mac
{
    private String              algorithm;
    private MessageDigest       md;

    public DefaultMac( String algoName )
    {
        super();
        this.algorithm = algoName;
    }

    public void init()
    {
        try
        {
            this.md = MessageDigest.getInstance( algorithm );
        }
        catch ( NoSuchAlgorithmException e )
        {
            // A digest has no transformation, so an empty one is recorded.
            throw new AlgorithmInitException( "" , algorithm , e );
        }
    }

    /**
     * The parameters are ignored; this only re-creates the digest.
     */
    public void init( Parameters parameters )
    {
        init();
    }

    public int getMacLength()
    {
        return md.getDigestLength();
    }

    public byte[] generate( byte[] buff )
    {
        // digest also resets the digest, so each call hashes its buffer independently.
        return md.digest( buff );
    }

    public String getAlgorithm()
    {
        return algorithm;
    }

    public void cleanUp()
    {
        md.reset();
    }
}
