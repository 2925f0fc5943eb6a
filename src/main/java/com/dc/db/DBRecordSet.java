/*
 * Holds an ordered list of DBRecord rows addressed by zero-based index.
 */
package com.dc.db;

import java.util.ArrayList;
import java.util.List;

/**
 * 包含多条记录
 */
public class DBRecordSet {
	private List list;
	public DBRecordSet(){
		list=new ArrayList(); 
	}
	protected DBRecordSet(DBRecordSet resultSet){
		// Copies only the row references, so both sets share the same DBRecord objects.
		list=new ArrayList(resultSet.list);
	}
	public void addRow(DBRecord record) {
		list.add(record);
	}
	public DBRecord getRow(int i) {
		return(DBRecord)list.get(i);
	}
	public DBRecord deleteRow(int i){
		return (DBRecord)list.remove(i);
	}
	public int size() { 
		return list.size(); 
	}
	public boolean isEmpty() {
		return list.isEmpty();
	}
	public String toString() { 
		return list.toString(); 
	}
	DBRecordSet subRecordSet(int fromIndex,int toIndex) {
		// subList is a view of this set's list, so changes made through either set show in the
		// other; toIndex is exclusive.
		List list_=list.subList(fromIndex,toIndex);
		DBRecordSet subSet=new DBRecordSet();
		subSet.list=list_;
		return subSet;
	}
}
