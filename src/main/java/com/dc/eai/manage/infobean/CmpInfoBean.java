package com.dc.eai.manage.infobean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The run-time counters of one component, kept by RuntimeInfo under the component's name. The
 * items map holds the counters of the component's parts (name to CmpInfoBean).
 */
public class CmpInfoBean
    implements Serializable {
  private String name = "";
  private int count;
  private int succcount;
  private int failcount;
  private long avgruntime;
  private String status = "";
  private Map items = new HashMap();

  public CmpInfoBean() {
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getCount() {
    return count;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public int getSucccount() {
    return succcount;
  }

  public void setSucccount(int succcount) {
    this.succcount = succcount;
  }

  public int getFailcount() {
    return failcount;
  }

  public void setFailcount(int failcount) {
    this.failcount = failcount;
  }

  public long getAvgruntime() {
    return avgruntime;
  }

  public void setAvgruntime(long avgruntime) {
    this.avgruntime = avgruntime;
  }

  public String getStatus() {
    return status;
  }

  public Map getItems() {
    return items;
  }
}
