/*
 * Keeps one process-wide registry that maps journal names to Journal instances, reached through
 * getInstance. A name must be registered with addJournal before getJournal finds it. A second add
 * under the same name throws JournalExistException instead of replacing the entry, so replacing an
 * entry takes removeJournal first.
 */
package com.dc.eai.service.journal;

import com.dc.eai.service.journal.exception.JournalException;
import com.dc.eai.service.journal.exception.JournalExistException;
import com.dc.eai.service.journal.exception.JournalNotExistException;

import java.util.HashMap;
import java.util.Map;

public class JournalFactory {
    /**
     * Created eagerly when the class loads, so getInstance always returns this same instance.
     */
    private static JournalFactory factory = new JournalFactory();

    private JournalFactory() {
    }

    private Map journalMap = new HashMap(20);

    public static JournalFactory getInstance() {
    	return factory;
    }

    /**
     * 获取日志
     * @param journalName
     * @throws JournalNotExistException
     */
    public Journal getJournal(String journalName) {
    	Journal journal = null;
    	// Checks containsKey rather than the value for null, so a name registered with a null
    	// Journal returns null instead of throwing.
    	if (journalMap.containsKey(journalName)) {
    		journal = (Journal) journalMap.get(journalName);
		} else {
            JournalException je = new JournalNotExistException("journal_not_exist");
            je.addScene("journalName", journalName);
            throw je;
		}
    	return journal;
    }

    /**
     * 添加日志
     * @param journalName
     * @param journal
     */
    public void addJournal(String journalName, Journal journal) {
    	if (journalMap.containsKey(journalName)) {
            //日志已经存在
            JournalException je = new JournalExistException("journal_exist");
            je.addScene("journalName", journalName);
            throw je;
    	} else {
    		journalMap.put(journalName, journal);
    	}
    }
    
    /**
     * 移除日志
     * @param journalName
     */
    public void removeJournal(String journalName) {
    	// Removing a name that was never added does nothing.
    	if (journalMap.containsKey(journalName)) {
    		journalMap.remove(journalName);
    	}
    }
}
