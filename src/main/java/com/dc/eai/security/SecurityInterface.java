/*
 * Declares encryption and decryption of composite data, either with an organisation ID or from a
 * string form, each returning a string.
 */
package com.dc.eai.security;

import com.dc.eai.data.CompositeData;

//数据加解密接口
public interface SecurityInterface {
	public String EncryptData (CompositeData input, String orgid);
	public String EncryptData (String strCompositeData);

	public String DecryptData (CompositeData input, String orgid);
	public String DecryptData  (String strCompositeData);

}
