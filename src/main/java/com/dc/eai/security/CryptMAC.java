package com.dc.eai.security;

/**
 * Each operation takes a node name and data and returns bytes; the bean implementation reports
 * failures as RuntimeException carrying a CRY code.
 */
public interface CryptMAC {
	

	/***
	 * 生成密文的接口
	 * @param NodeID 节点名
	 * @param in  待加密的数据
	 * @return 生成的密文数据
	 * @throws RuntimeException 加密过程产生的其他异常
	 */
	public abstract byte[] GenEncrypt(String NodeID, byte[] in) throws SecurityException;

	/***
	 * 生成明文的接口
	 * @param NodeID 节点名
	 * @param in  待解密的数据
	 * @return 生成的明文数据
 	 * @throws RuntimeException 解密过程产生的其他异常
	 */
	public abstract byte[] GenDecrypt(String NodeID, byte[] in) throws SecurityException;
	

	/***
	 * 输入一串明文(password)，自动转成16进制算密文。
	 * @param NodeID 节点名
	 * @param in  待加密的数据
	 * @return 生成的密文数据
 	 * @throws RuntimeException 加密过程产生的其他异常
	 */
	public abstract byte[] EncryptPIN(String NodeID, byte[] in) throws SecurityException;
	

	/***
	 * 明文的接口
	 * @param NodeID 节点名
	 * @param in  待解密的数据
	 * @return 生成的明文数据
 	 * @throws RuntimeException 解密过程产生的其他异常
	 */
	public abstract byte[] DecryptPIN(String NodeID, byte[] in) throws SecurityException;


}
