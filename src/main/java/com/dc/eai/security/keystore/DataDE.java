/*
 * Declares string encryption and decryption taking a length, a type and a working-key number.
 */
package com.dc.eai.security.keystore;

public interface DataDE {
	    String encryptData(String dataInput , int len , int type , int workKeynum);

	    String decryptData(String dataInput , int len , int type , int workKeynum);
}
