/*
 * Carries the two optional inputs that DefaultCipher reads. A KeySpec lets init derive a fixed
 * secret key, and an AlgorithmParameterSpec such as an IV is passed by both encrypt and decrypt. A
 * null field makes DefaultCipher fall back to a random key or to parameters the provider chooses.
 */
package com.dc.security;

import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.KeySpec;

public class DefaultAlgorithmParameters implements Parameters
{
    private KeySpec                 keySpec;
    private AlgorithmParameterSpec  paramSpec;

    public KeySpec getKeySpec()
    {
        return keySpec;
    }

    public void setKeySpec( KeySpec keySpec )
    {
        this.keySpec = keySpec;
    }

    public AlgorithmParameterSpec getParamSpec()
    {
        return paramSpec;
    }

    public void setParamSpec( AlgorithmParameterSpec paramSpec )
    {
        this.paramSpec = paramSpec;
    }
}
