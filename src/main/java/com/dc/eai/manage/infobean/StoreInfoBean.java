/*
 * Plain serializable bean of six text properties with getters and setters and no logic. Nothing
 * here checks the values or links them to each other, so a setter can store null even though every
 * field starts non-null.
 */
package com.dc.eai.manage.infobean;

import java.io.Serializable;

/**
 * One configured item (component, actor, interceptor, sequence entry or command) as the
 * management loaders read it from EAI_HOME. Every field starts as an empty string.
 */
public class StoreInfoBean
    implements Serializable {
  private String storeName = "";
  private String storeDesc = "";
  private String storePath = "";
  private String storeType = "";
  private String cmpType = "";
  private String pointCutName = "";

  /**
   * Leaves all six properties as empty strings, the state a loader starts filling from.
   */
  public StoreInfoBean() {
  }

  public String getStoreName() {
    return storeName;
  }

  /**
   * Accepts null, so after this call getStoreName can return null despite the empty-string start.
   */
  public void setStoreName(String storeName) {
    this.storeName = storeName;
  }

  public String getStoreDesc() {
    return storeDesc;
  }

  public void setStoreDesc(String storeDesc) {
    this.storeDesc = storeDesc;
  }

  public String getStorePath() {
    return storePath;
  }

  public void setStorePath(String storePath) {
    this.storePath = storePath;
  }

  public String getStoreType() {
    return storeType;
  }

  public void setStoreType(String storeType) {
    this.storeType = storeType;
  }

  public String getCmpType() {
    return cmpType;
  }

  public void setCmpType(String cmpType) {
    this.cmpType = cmpType;
  }

  public String getPointCutName() {
    return pointCutName;
  }

  public void setPointCutName(String pointCutName) {
    this.pointCutName = pointCutName;
  }
}
