/*
 * Builds IDs from the current date as yyyyMMdd plus a counter zero-padded to eight digits. setnid
 * only takes effect before the first genID, while the counter is still -1; without it the first ID
 * ends in 00000000.
 */
package com.symetor.eai.adapter;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 系统流水。
 * 日期(8位)+流水(不足8位时左补0)
 */
public class SysSerialIDGen {
  /**
   * 当前流水号，-1表示尚未设置起始值
   */
  private static long nid = -1;

  private static final SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");

  /**
   * 生成流水号。
   * 前8位是年月日，后面是系统生成流水
   */
  public static String genID() {
    String sid;
    long now = System.currentTimeMillis();
    String prefix;
    // SimpleDateFormat is not thread-safe, so the shared instance is locked while formatting.
    synchronized (format) {
      prefix = format.format(new Date(now));
    }
    sid = Long.toString(getnid());
    StringBuffer all = new StringBuffer(16);
    all.append(prefix);
    // Counter 42 gives six zeros then 42; a counter of nine or more digits gets no padding and
    // makes the ID longer.
    for (long plen = 8 - sid.length(), i = 0; i < plen; all.append('0'), i++) ;
    all.append(sid);
    return all.toString();
  }

  /**
   * 设置流水号起始值，仅在尚未设置时生效。
   *
   * @param beginning
   */
  public static void setnid(long beginning) {
    if (nid == -1) {
      nid = beginning;
    }
  }

  /**
   * 流水号生成器。
   */
  private static synchronized long getnid() {
    return ++nid;
  }
}
