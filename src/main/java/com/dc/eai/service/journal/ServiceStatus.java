package com.dc.eai.service.journal;

import com.dc.util.enums.ValuedEnum;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Three fixed statuses: UNKNOWN=0, COMPLETE=1, PROCESSING=2. The integer values are the ones
 * ServiceJournal.updateServiceJournal(int) writes as step status.
 */
public class ServiceStatus extends ValuedEnum {

  /**
   * the unknown value of the ServiceStatus
   */
  public static final int UNKNOWN_VALUE = 0;

  /**
   * the complete value of the ServiceStatus
   */
  public static final int COMPLETE_VALUE = 1;

  /**
   * the processing value of the ServiceStatus
   */
  public static final int PROCESSING_VALUE = 2;

  /**
   * unknown status
   */
  public static final ServiceStatus UNKNOWN = new ServiceStatus("未知状态",
      UNKNOWN_VALUE);

  /**
   * processing status
   */
  public static final ServiceStatus PROCESSING = new ServiceStatus("执行中",
      PROCESSING_VALUE);

  /**
   * complete status
   */
  public static final ServiceStatus COMPLETE = new ServiceStatus("执行结束",
      COMPLETE_VALUE);

  /**
   * 根据枚举值，申请一个枚举类的实例
   * 
   * @param type
   *          枚举值
   */
  public static ServiceStatus getEnum(String type) {
    // The string argument is the name passed to the constructor, e.g. "执行中" for PROCESSING, not
    // the numeric value.
    return (ServiceStatus)getEnum(ServiceStatus.class, type);
  }

  /**
   * 根据整数型代码，申请一个枚举类的实例
   * 
   * @param value
   *          整数型代码
   */
  public static ServiceStatus getEnum(int value) {
    return (ServiceStatus)getEnum(ServiceStatus.class, value);
  }

  /**
   * 枚举类实例集合的Map
   */
  public static Map getEnumMap() {
    return getEnumMap(ServiceStatus.class);
  }

  /**
   * 枚举类实例集合的List
   */
  public static List getEnumList() {
    return getEnumList(ServiceStatus.class);
  }

  /**
   * 当前枚举类实例的迭代器
   */
  public static Iterator iterator() {
    return iterator(ServiceStatus.class);
  }

  /**
   * Private, so the three constants are the only instances.
   */
  private ServiceStatus(String type, int value) {
    super(type, value);
  }
}
