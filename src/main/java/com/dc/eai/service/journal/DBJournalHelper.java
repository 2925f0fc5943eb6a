package com.dc.eai.service.journal;

/*
 * @Description: 数据库日志管理
 *
 */
public class DBJournalHelper {

    /*
     *  数据源
     */
    public static String DB_NAME = "local";


    //private constructor
    private DBJournalHelper() {
    }

}
