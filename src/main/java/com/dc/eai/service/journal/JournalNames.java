/*
 * Holds the two journal table names as public static string fields.
 */
package com.dc.eai.service.journal;

public class JournalNames {

  public static String JOURNAL1 = "fw_sys_journal1";
  public static String JOURNAL2 = "fw_sys_journal2";

  private JournalNames() {
  }

}
