/*
 * Implements Cipher by delegating to CryptMACBean. encrypt works under the source node ID and
 * decrypt under the destination node ID, both taken from the CCBSParameters supplied through
 * init(Parameters). Each operation attaches the node, runs the crypto call and detaches in a
 * finally block, so the node is released even when the call throws.
 */
package com.symetor.security;

import com.dc.eai.security.CryptMACBean;
import com.dc.security.Cipher;
import com.dc.security.Parameters;

public class CCBSCipher implements Cipher {

  private String algorithm;
  private CCBSParameters parameters;

  private CryptMACBean crypt = new CryptMACBean();

  public CCBSCipher(String algorithm) {
    this.algorithm = algorithm;
  }

  /**
   * 初始化加密算法，为加密前的准备工作
   */
  @Override
  public void init() {

  }

  /**
   * 初始化加密算法，为加密前的准备工作 若传入的parameters不是CCBSParameters的子类，则接口会出错
   * 
   * @param parameters
   */
  @Override
  public void init(Parameters parameters) {
    init();
    // Any Parameters that are not CCBSParameters fail with ClassCastException. Until this runs,
    // parameters is null and encrypt or decrypt throw NullPointerException.
    this.parameters = (CCBSParameters) parameters;
  }

  /**
   * 获取对称加密算法的名称
   * 
   * @return 名称
   */
  @Override
  public String getAlgorithm() {
    return algorithm;
  }

  /**
   * 使用指定的对称算法加密数据
   * 
   * @param inData 待加密的数据
   * @return 加密后的数据
   */
  @Override
  public byte[] encrypt(byte[] inData) {
    // The node ID bytes come from String.getBytes in the platform default charset. A nonzero
    // status aborts with RuntimeException CRY00001, and because the finally below is not reached,
    // DetachSecurityNode is not called.
    if (CryptMACBean.AttachSecurityNode(parameters.getSourceNodeID().getBytes()) != 0) {
      throw new RuntimeException("CRY00001");
    }

    byte[] cipher;
    try {
      cipher = crypt.GenEncrypt(parameters.getSourceNodeID(), inData);
    } finally {
      CryptMACBean.DetachSecurityNode();
    }

    return cipher;
  }

  /**
   * 使用指定的对称算法加密数据
   * 
   * @param inData 待加密的数据
   * @param parameters 加密参数,
   * @return 加密后的数据，若失败，返回null
   */
  @Override
  public byte[] encrypt(byte[] inData, Parameters parameters) {
    return null;
  }

  /**
   * 使用指定的对称算法解密数据
   * 
   * @param inData 待解密的数据
   * @return 解密后的数据
   */
  @Override
  public byte[] decrypt(byte[] inData) {

    if (CryptMACBean.AttachSecurityNode(parameters.getDestNodeID().getBytes()) != 0) {
      throw new RuntimeException("CRY00001");
    }

    byte[] clear;
    try {
      clear = crypt.GenDecrypt(parameters.getDestNodeID(), inData);
    } finally {
      CryptMACBean.DetachSecurityNode();
    }

    return clear;
  }

  /**
   * 使用指定的对称算法解密数据
   * 
   * @param inData 待解密的数据
   * @param parameters 加密参数
   * @return 解密后的数据，若失败，返回null
   */
  @Override
  public byte[] decrypt(byte[] inData, Parameters parameters) {
    return null;
  }

  @Override
  public void cleanUp() {

  }

}
