/*
 * Holds process-wide static state shared between the GetKeyStore refresh thread and the code that
 * reads keys and routing data. The three update flags start true, so the first refresh passes load
 * everything. Setters replace whole maps rather than changing their contents.
 */
package com.dc.eai.security;

import java.util.HashMap;
import java.util.Map;

// 保存从数据库获取的密钥、节点IP及本地节点信息等
public class KeyStoreFactory {

  private static HashMap keyStore;

  private static String localNodeID;

  private static HashMap ipStore;

  private static HashMap org2node;

  /**
   * GetKeyStore sets each flag to false just before it reloads the matching data. Setting a flag
   * to true asks for another reload.
   */
  private static boolean isNodeUpdated = true;

  private static boolean isKeyUpdated = true;

  private static boolean isSysUpdated = true;

  private static SecurityConfigSet field2encrypt;
  
  private static boolean isCentral = false;

  public KeyStoreFactory() {

  }

  /**
   * Returns the node-to-working-key map, or null until the first key refresh has published one.
   */
  public static Map getKeyStore() {
    if(keyStore != null) {
        return keyStore;
    } else {
        return null;
    } 
  }
  
  public static Map getIPStore() {
    if(ipStore != null) {
        return ipStore;
    } else {
        return null;
    } 
  }

  public static void setKeyStore(Map keystore) {
    // Because of the cast, only a HashMap or subclass can be stored; any other Map throws
    // ClassCastException.
    keyStore = (HashMap) keystore;
  }

  public static void setIPstore(Map ipStoreIn) {
    ipStore = (HashMap) ipStoreIn;
  }
  
  public static void setorg2node(Map org2nodeIn){
    org2node = (HashMap) org2nodeIn;
  }


  public static void setKeyUpdated(boolean flag) {
      isKeyUpdated = flag;
  }

  public static boolean getKeyUpdated () {
     return isKeyUpdated;
  }

  public static void setSysUpdated(boolean flag) {
	  isSysUpdated = flag;
  }

  public static boolean getSysUpdated ()
    {
      return isSysUpdated;
    }

  public static void setNodeUpdated(boolean flag) {
	  isNodeUpdated = flag;
  }

  public static boolean getNodeUpdated ()
    {
      return isNodeUpdated;
    }
  
  public static void setField2encrypt(SecurityConfigSet fieldnames) {
      field2encrypt = fieldnames;
  }
  
  public static SecurityConfigSet getField2encrypt() {
      return field2encrypt;
  }
  
  public static HashMap getorg2node(){
	return org2node;
  }

  public static void setisCentral(boolean nodeType) {
    isCentral = nodeType;
  }

  public static boolean getisCentral() {
    return isCentral;
  }

  public static String getLocalNodeID(){
    return localNodeID;
  }

  public static void setLocalNodeID(String value){
    localNodeID = value;
  }
}
