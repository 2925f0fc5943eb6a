/*
 * Runs one journal switchover by asking the ServiceJournalFactory singleton to update its service
 * journal, logging start and end messages only when debug is enabled.
 */
package com.dc.eai.service.journal;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/*
 * @Description: 翻牌
 *
 */
public class Drawer {

    private static final Log log = LogFactory.getLog(Drawer.class);

    public static void draw() {
        if (log.isDebugEnabled()) {
            log.debug("翻牌开始");
        }

        ServiceJournalFactory.getInstance().updateServiceJournal();

        if (log.isDebugEnabled()) {
            log.debug("翻牌结束");
        }
    }

}
