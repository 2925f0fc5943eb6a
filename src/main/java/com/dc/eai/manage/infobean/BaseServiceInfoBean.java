/*
 * Serializable holder for a base service's name, its server adapter name and a component type
 * string. Each field starts as an empty string, so a getter returns empty rather than null until
 * its setter is called.
 */
package com.dc.eai.manage.infobean;

import java.io.Serializable;

public class BaseServiceInfoBean
    implements Serializable {
  private String serverAdapterName = "";
  private String baseServiceName = "";
  private String cmpType = "";

  public String getCmpType() {
    return cmpType;
  }

  public void setCmpType(String cmpType) {
    this.cmpType = cmpType;
  }

  public BaseServiceInfoBean() {

  }

  public String getBaseServiceName() {
    return baseServiceName;
  }

  public void setBaseServiceName(String baseServiceName) {
    this.baseServiceName = baseServiceName;
  }

  public String getServerAdapterName() {
    return serverAdapterName;
  }

  public void setServerAdapterName(String serverName) {
    this.serverAdapterName = serverName;
  }

}
