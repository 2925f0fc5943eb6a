/*
 * Contract for fetching a key by node and type, and for encrypting and decrypting master, base and
 * working keys. It also covers string and byte data operations that take maskNum, desNum and len,
 * plus getters for the master and base keys.
 */
package com.dc.eai.security.keystore;

public interface EncryptDecrypt {
	public String getKey(String node_id, String key_type);

		 public String encryptMK();
		 public String decryptMK();
		 public String encryptBK(String node_id);
		public String decryptBK(String node_id);
		public String encryptWK(String node_id,String key_type);
		 public String decryptWK(String node_id,String key_type);
		
		 /**
		  * The string and byte-array overloads take the same three int arguments in the same
		  * order.
		  */
		 public String  encryptData(String srcString, int maskNum, int desNum, int len);
		 public String decryptData(String srcString,int maskNum, int desNum, int len);
		 
		 public byte[] encryptData(byte[] data,int maskNum, int desNum, int len);
		 public byte[] decryptData(byte[] data,int maskNum, int desNum, int len);
		 public String getMK() ;
		 public String getBK() ;


}
