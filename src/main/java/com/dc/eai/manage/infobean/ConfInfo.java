/*
 * Keeps nine process-wide configuration lists in static fields, so every caller sees the same
 * lists. The static getters return the live list itself, so anything one caller adds is visible to
 * all. The setters are instance methods, yet each one swaps the static reference for the whole
 * process. A list fetched before such a swap still points at the replaced list.
 */
package com.dc.eai.manage.infobean;

import java.util.ArrayList;

public class ConfInfo {
  private static ArrayList actorList = new ArrayList();
  private static ArrayList componentList = new ArrayList();
  private static ArrayList interceptorList = new ArrayList();
  private static ArrayList pfSequenceList = new ArrayList();
  private static ArrayList appSequenceList = new ArrayList();
  private static ArrayList appComponentList = new ArrayList();
  private static ArrayList helperList = new ArrayList();
  private static ArrayList tranList = new ArrayList();
  private static ArrayList serverAdapteList = new ArrayList();

  /**
   * Created lazily by getInstance; it holds no state of its own, because every list lives in the
   * static fields.
   */
  private static ConfInfo instance;

  public static ArrayList getServerAdapterList() {
    return serverAdapteList;
  }

  public void setServerAdapterList(ArrayList sList) {
    ConfInfo.serverAdapteList = sList;
  }

  public static ArrayList getTranList() {
    return tranList;
  }

  public void setTranList(ArrayList tList) {
    ConfInfo.tranList = tList;
  }

  public static ArrayList getComponentList() {
    return componentList;
  }

  public void setComponentList(ArrayList cList) {
    ConfInfo.componentList = cList;
  }

  public static ArrayList getInterceptorList() {
    return interceptorList;
  }

  public void setInterceptorList(ArrayList iList) {
    ConfInfo.interceptorList = iList;
  }

  public static ArrayList getPfSequenceList() {
    return pfSequenceList;
  }

  public void setPfSequenceList(ArrayList pfSList) {
    ConfInfo.pfSequenceList = pfSList;
  }

  public static ArrayList getAppSequenceList() {
    return appSequenceList;
  }

  public void setAppSequenceList(ArrayList appList) {
    ConfInfo.appSequenceList = appList;
  }

  public static ArrayList getActorList() {
    return actorList;
  }

  public void setActorList(ArrayList aList) {
    ConfInfo.actorList = aList;
  }

  public static ArrayList getAppComponentList() {
    return appComponentList;
  }

  public void setAppComponentList(ArrayList appCList) {
    ConfInfo.appComponentList = appCList;
  }

  /**
   * The first call constructs the instance, and later calls return that same object.
   */
  public static ConfInfo getInstance() {
    if (instance == null) {
      instance = new ConfInfo();
    }
    return instance;
  }

  public static ArrayList getHelperList() {
    return helperList;
  }

  public void setHelperList(ArrayList hList) {
    ConfInfo.helperList = hList;
  }

}
