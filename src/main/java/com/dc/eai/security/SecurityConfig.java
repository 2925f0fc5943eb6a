/*
 * Holds the encryption settings for one field. These are a key type, separate encrypt and decrypt
 * types for request and response, and parameter types for encryption and decryption. A boolean
 * isRequest selects between the request and response values in the paired getters and setters.
 */
package com.dc.eai.security;

public class SecurityConfig {

	/**
	 * SecurityConfigSet stores this object under this name. There is no setter, so it stays fixed
	 * after construction.
	 */
	private String fieldName;
	private String keyType;
	private String encryptType_request;
	private String encryptType_response;
	private String decryptType_request; 
	private String decryptType_response;
	private String encryptParaType;
	private String decryptparaType;

	/**
	 * All eight arguments are strings, so their order matters. For both encrypt and decrypt types
	 * the request value comes before the response value.
	 */
	public SecurityConfig(String fieldName,String keyType,String encryptType_request,String encryptType_response,
                                               String decryptType_request,String decryptType_response,String encryptParaType,String decryptparaType) {
		this.fieldName = fieldName;
		this.keyType   = keyType;
		this.encryptType_request = encryptType_request;
		this.encryptType_response= encryptType_response;
		this.decryptType_request = decryptType_request;
		this.decryptType_response= decryptType_response;
		this.encryptParaType = encryptParaType;
		this.decryptparaType = decryptparaType;
	}

	public String getfieldName(){
		return fieldName;
	}

	public String getkeyType(){
		return keyType;
	}

	/**
	 * @description 按请求/响应返回对应的加密类型
	 */
	public String getencryptType(boolean isRequest){
		if(isRequest){
			return encryptType_request;
		}else{
			return encryptType_response;
		}
	}

	/**
	 * @description 按请求/响应返回对应的解密类型
	 */
	public String getdecryptType(boolean isRequest){
		if(isRequest){
			return decryptType_request;
		}else{
			return decryptType_response;
		}
	}

	public String getencryptParaType(){
		return encryptParaType;
	}

	public String getdecryptparaType(){
		return decryptparaType;
	}

	public void setencryptParaType(String encryptParaType){
		this.encryptParaType = encryptParaType;
	}

	public void setkeyType(String keyType){
		this.keyType = keyType;
	}

	/**
	 * Writes only the side chosen by isRequest; the other side keeps its value.
	 */
	public void setencryptType(String encryptType,boolean isRequest){
		if(isRequest){
			encryptType_request = encryptType;
		}else{
			encryptType_response = encryptType;
		}
	}

	public void setdecryptType(String decryptType,boolean isRequest){
		if(isRequest){
			decryptType_request = decryptType;
		}else{
			decryptType_response = decryptType;
		}
	}

	public void setdecryptparaType(String decryptparaType){
		this.decryptparaType = decryptparaType;
	}
}
