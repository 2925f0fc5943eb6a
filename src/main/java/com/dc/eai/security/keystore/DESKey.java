package com.dc.eai.security.keystore;

import com.dc.util.StringUtils;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 单DES(ECB/PKCS5)加解密密钥与数据：数据取字符串的字节，密文为十六进制字符串；
 * 密钥为十六进制字符串，取其前8个字节(16个字符)，如主密钥"0123456789ABCDEF"。
 */
public class DESKey {

	public DESKey() {
	}

	/**
	 * 用密钥加密数据，返回十六进制密文：16个字符的密钥加密后为48个字符。
	 */
	public static String desEncrypt(String data, String key) throws Exception {
		byte[] out = des(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes());
		return new String(StringUtils.BcdToAsc(out, out.length)).toUpperCase();
	}

	/**
	 * 用密钥解密十六进制密文，返回原字符串。
	 */
	public static String desDecrypt(String data, String key) throws Exception {
		byte[] in = Arrays.copyOf(StringUtils.AscToBcd(data.getBytes(), data.length()), data.length() / 2);
		return new String(des(Cipher.DECRYPT_MODE, key).doFinal(in));
	}

	/**
	 * 加密数据(如用全零密钥加密密钥求校验值)，同desEncrypt。
	 */
	public static String desEncryptData(String data, String key) throws Exception {
		return desEncrypt(data, key);
	}

	/**
	 * 生成随机密钥：16个十六进制字符。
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
