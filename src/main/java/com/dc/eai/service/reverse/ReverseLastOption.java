/*
 * Reads from the local database whether reversal may run during this run, using a primary-key
 * lookup for the row whose option value is "Y".
 */
package com.dc.eai.service.reverse;

import com.dc.datastore.DataStoreMan;
import com.dc.db.DBRecord;
import com.dc.db.DBTable;

/**
 * 本次运行不执行冲正
 */
public class ReverseLastOption {

    /**数据全局名*/
    private static final String DB_NAME = "local";
    /**本次运行不执行冲正表名*/
    private static final String TABLE_NAME = "reverseoption";
    /**允许执行冲正*/
    private static final String ALLOWED = "Y";
    /**本次运行不执行冲正表主键：执行冲正标识*/
    private static final String REVERSE_OPTION = "reverse_option";

    public static boolean allowed() {
        DBRecord record = new DBRecord();
        record.setString(REVERSE_OPTION, ALLOWED);
        // The lookup returns null when no matching row exists, and that case means reversal is not
        // allowed.
        record = DBTable.getInstance(DB_NAME).queryByPK(TABLE_NAME, record);
        // The local data store is closed right after the query, before the result is checked, so
        // each call opens and closes its own access.
        DataStoreMan.getInstance().getDataStore(DB_NAME).close(true);
        if (record == null) {
            return false;
        }
        else {
            return true;
        }
    }

}
