package com.dc.eai.security.keystore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DESKeyTest {

    /** The ECB example of FIPS 81: key 0123456789ABCDEF over "Now is the time for all ". */
    @Test
    public void encryptsTheFipsExampleAndBack() throws Exception {
        String cipher = DESKey.desEncrypt("Now is the time for all ", "0123456789ABCDEF");
        assertEquals("3FA40E8A984D48156A271787AB8883F9893D51EC4B563B53", cipher.substring(0, 48));
        assertEquals(64, cipher.length());
        assertEquals("Now is the time for all ", DESKey.desDecrypt(cipher, "0123456789abcdef"));
    }

    /** A 16-character key wraps to the 48 characters that RequestKey reads; zeros unwrap it. */
    @Test
    public void wrapsANewKeyUnderZeros() throws Exception {
        String key = new DESKey().creatDES();
        assertTrue(key, key.matches("[0-9A-F]{16}"));
        String wrapped = DESKey.desEncryptData(key, "0000000000000000");
        assertEquals(48, wrapped.length());
        assertEquals(key, DESKey.desDecrypt(wrapped, "000000000000000000000000000000000000000000000000"));
    }
}
