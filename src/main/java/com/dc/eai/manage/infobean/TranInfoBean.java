/*
 * Serializable holder linking a channel name, a transaction name, a service name and a component
 * type string. Every field starts as an empty string, so an unset value reads back as empty rather
 * than null.
 */
package com.dc.eai.manage.infobean;

import java.io.Serializable;

public class TranInfoBean
    implements Serializable {
  private String channelName = "";
  private String tranName = "";
  private String serviceName = "";
  private String cmpType = "";

  public String getChannelName() {
    return channelName;
  }

  public void setChannelName(String channelName) {
    this.channelName = channelName;
  }

  public TranInfoBean() {
  }

  public String getServiceName() {
    return serviceName;
  }

  public void setServiceName(String srName) {
    this.serviceName = srName;
  }

  public String getTranName() {
    return tranName;
  }

  public void setTranName(String tranName) {
    this.tranName = tranName;
  }

  public String getCmpType() {
    return cmpType;
  }

  public void setCmpType(String cmpType) {
    this.cmpType = cmpType;
  }
}
