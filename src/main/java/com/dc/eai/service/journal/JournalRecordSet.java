/*
 * Wraps an ArrayList of JournalRecord entries, rejecting nulls on add and casting elements back to
 * JournalRecord on get and remove.
 */
package com.dc.eai.service.journal;

import com.dc.eai.service.journal.exception.JournalRecordException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 流水记录集合
 */
public class JournalRecordSet {
    private List journalRecordSet=null;
    
    public JournalRecordSet() {
        journalRecordSet=new ArrayList();
    }

    /**
     * A null record throws JournalRecordException null_journal_record instead of being stored.
     */
    public void add(JournalRecord journalRecord){
        if(journalRecord!=null)
            journalRecordSet.add(journalRecord);
        else throw new JournalRecordException("null_journal_record");
    }
    public JournalRecord get(int index){
        return (JournalRecord)(journalRecordSet.get(index) );
    }
    public int size(){
        return journalRecordSet.size();    
    }
    
    public JournalRecord remove(int index){
        return (JournalRecord)(journalRecordSet.remove(index));
    }
    
    public boolean isEmpty(){
        return journalRecordSet.isEmpty();
    }
    
    public String toString(){
        return journalRecordSet.toString();
    }
    
    /**
     * This is the backing list's own iterator, so its remove alters this set.
     */
    public Iterator iterator(){
        return journalRecordSet.iterator();
    
    }
    
}
