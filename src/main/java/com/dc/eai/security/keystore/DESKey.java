package com.dc.eai.security.keystore;

import com.dc.util.StringUtils;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Single DES (ECB, PKCS5 padding) of keys and data: the data is the string's bytes, the cipher
 * text is hex. The key is the string's first 8 bytes read as hex (16 characters, such as a master
 * key "0123456789ABCDEF"), the way StringUtils.AscToBcd reads it, so a key string given that is
 * not hex is read the same way, character by character.
 */
public class DESKey {

	public DESKey() {
	}

	/**
	 * The hex cipher text of the data: 16 characters (a key) become 48.
	 */
	public static String desEncrypt(String data, String key) throws Exception {
		byte[] out = des(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes());
		return new String(StringUtils.BcdToAsc(out, out.length)).toUpperCase();
	}

	/**
	 * The string that the hex cipher text holds.
	 */
	public static String desDecrypt(String data, String key) throws Exception {
		byte[] in = Arrays.copyOf(StringUtils.AscToBcd(data.getBytes(), data.length()), data.length() / 2);
		return new String(des(Cipher.DECRYPT_MODE, key).doFinal(in));
	}

	/**
	 * As desEncrypt (used for a key's check value under a key of zeros).
	 */
	public static String desEncryptData(String data, String key) throws Exception {
		return desEncrypt(data, key);
	}

	/**
	 * A new random key of 16 hex characters.
	 */
	public String creatDES() throws Exception {
		byte[] key = new byte[8];
		new SecureRandom().nextBytes(key);
		return new String(StringUtils.BcdToAsc(key, key.length)).toUpperCase();
	}

	private static Cipher des(int mode, String key) throws Exception {
		byte[] keyBytes = StringUtils.AscToBcd(key.getBytes(), key.length());
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)));
		return cipher;
	}
}
