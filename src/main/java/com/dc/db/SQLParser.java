/*
 * Turns table metadata and a record's column set into parameterized INSERT, UPDATE, DELETE and
 * SELECT statements, and rewrites SQL text so that #name# markers become JDBC ? placeholders. The
 * generating and parsing methods each return an SQLText holding the SQL and the parameter names in
 * placeholder order; the parsing methods also hold a list of types that runs alongside the names.
 * The four generators read column and primary-key lists from the DBMetaData given to the
 * constructor. The parsers take types either from a caller's name-to-type map or, when that map is
 * null, from the table's metadata through getFieldType. parseSQLDynamic also drops markers whose
 * names are absent from the record, along with their surrounding text, and hands where clauses to
 * the inner MyParser stack; isDynamic tells whether the marker count and the record size differ.
 */
package com.dc.db;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SQLParser{
    private static Log log = LogFactory.getLog(SQLParser.class);
    /**
     * Encloses a parameter name in SQL text, as in #id#. It is also a tokenizer delimiter, so each
     * marker character arrives as its own token.
     */
    private static final String PARAMETER_TOKEN = "#";
    /**
     * Source of per-table column lists, primary-key lists and column type maps; used by every
     * generator and by getFieldType.
     */
    private DBMetaData dbMeta;

    public SQLParser(DBMetaData dbMeta){
		this.dbMeta = dbMeta;
    }

	/**
	 * Builds an INSERT that names only the record's columns that exist in the table, in sorted
	 * order, with one ? per column. Example: record {NAME, ID, X} on a table with columns ID and
	 * NAME gives INSERT INTO T(ID, NAME) VALUES (?, ?) with fields [ID, NAME].
	 */
	public SQLText getInsertSql(String tableName,DBRecord dbRecord){
		List columnList = dbMeta.getcolumnList(tableName);
		List primaryKeyList = dbMeta.getPrimaryKeyList(tableName);

		List fieldList = new ArrayList(dbRecord.columnSet());
		// Sorting fixes the column order, so equal column sets give the same SQL and field array
		// whatever order the record yields them in.
		Collections.sort(fieldList);
		// Walks backwards so that removing an entry does not shift the entries still to be
		// checked.
		for(int i=fieldList.size()-1; i>-1; i--){
			if(!columnList.contains(fieldList.get(i)))
			    fieldList.remove(i);
		}
		// Every primary-key column must survive the filter. The first missing one aborts with an
		// exception that records the table name, the table's columns numbered from 1, and the
		// record's column count and columns.
		for(int i=0; i<primaryKeyList.size(); i++){
			if(!fieldList.contains(primaryKeyList.get(i))){
				DBException e_ret = new DBException("dbrecord_contain_no_column");
				e_ret.addScene("TABLE_NAME", tableName);
				for(int j=0; j < columnList.size(); j++)
				    e_ret.addScene("COLUMN_NAME_IN_TABLE" + (j + 1), columnList.get(j));

				// columnSet is read again here, unfiltered, so the exception lists every column
				// the record carried, not just the table's.
				Object[] columns_in_dbrecord = dbRecord.columnSet().toArray();
				e_ret.addScene("COLUMN_COUNT_IN_DBRECORD", columns_in_dbrecord.length);
				for(int j=0; j < columns_in_dbrecord.length; j++)
				    e_ret.addScene("COUNT_IN_DBRECORD" + (j + 1), columns_in_dbrecord[j]);
				if(log.isErrorEnabled()){
				    log.error("输入的数据库记录不包含该表所需的任何列信息", e_ret);
				}
				throw e_ret;
			}
		}

		// buff collects the column list and valBuff the matching placeholders; a separator is
		// written before every item except the first.
		StringBuffer buff = new StringBuffer();
		StringBuffer valBuff = new StringBuffer();
		buff.append("INSERT INTO ").append(tableName).append("(");
		for(int i=0;i<fieldList.size();i++){
			if(i>0) { 
				buff.append(", ");
				valBuff.append(", ");
			}
			buff.append(fieldList.get(i));
			valBuff.append("?");
		}	

		buff.append(") VALUES (").append(valBuff).append(")");
		// The fields keep the sorted, filtered order, so value i binds to placeholder i.
		String[] insertFields =(String[])fieldList.toArray(new String[fieldList.size()]);
		SQLText sqlText = new SQLText();
		sqlText.setSql(buff.toString());
		sqlText.setFields(insertFields);
		return sqlText;
	}

	/**
	 * Builds an UPDATE that sets every non-key record column found in the table and matches the
	 * row on all primary-key columns. Example: record {NAME, ID, AGE} with key [ID] gives UPDATE T
	 * SET AGE=?, NAME=? WHERE ID=? and fields [AGE, NAME, ID].
	 */
	public SQLText getUpdateSql(String tableName,DBRecord dbRecord){
		List columnList = dbMeta.getcolumnList(tableName);
		List primaryKeyList = dbMeta.getPrimaryKeyList(tableName);

		List fieldList = new ArrayList(dbRecord.columnSet());
		Collections.sort(fieldList);
		for(int i=fieldList.size()-1; i>-1; i--){
			if (!columnList.contains(fieldList.get(i)))
			    fieldList.remove(i);
		}
		// Key columns are taken out of the SET list because they belong in the WHERE clause. A key
		// column missing from the filtered record throws, and the exception records the table name
		// and the key columns numbered from 1.
		for(int i=0; i<primaryKeyList.size(); i++){
			if(fieldList.contains(primaryKeyList.get(i)))
			    fieldList.remove(primaryKeyList.get(i));
			else {
				DBException e_ret = new DBException("dbrecord_primary_key_absent");
				e_ret.addScene("TABLE_NAME", tableName);
				for(int j=0; j < primaryKeyList.size(); j++)
				    e_ret.addScene("PK_COLUMN_NAME" + (j + 1), primaryKeyList.get(j));

				Object[] columns_in_dbrecord = dbRecord.columnSet().toArray();
				for(int j=0; j < columns_in_dbrecord.length; j++)
				    e_ret.addScene("COUNT_IN_DBRECORD" + (j + 1), columns_in_dbrecord[j]);
				if(log.isErrorEnabled()){
				    log.error("输入的数据库记录不包含该表主键字段信息", e_ret);
				}
				throw e_ret;
			}
		}

		StringBuffer buff = new StringBuffer();
		buff.append("UPDATE ").append(tableName).append(" SET ");
		for(int i=0;i<fieldList.size();i++){
			if(i>0) buff.append(", ");
			buff.append(fieldList.get(i)).append("=?");
		}	
		buff.append(" WHERE ");
		for(int i=0;i<primaryKeyList.size();i++){
			if(i>0) buff.append(" AND ");
			buff.append(primaryKeyList.get(i)).append("=?");
		}
		int count = fieldList.size();
		int updateFieldsCount = count + primaryKeyList.size();
		// The array is sized for the set and key columns together. toArray fills the first count
		// slots from the list, and the loop below writes the key names into the remaining slots,
		// giving the placeholder order SET first, then WHERE.
		String[] updateFields =(String[])fieldList.toArray(new String[updateFieldsCount]);
		for(int i=0; i < primaryKeyList.size(); i++)
		    updateFields[count + i] = (String)primaryKeyList.get(i);
		SQLText sqlText = new SQLText();
		sqlText.setSql(buff.toString());
		sqlText.setFields(updateFields);
		return sqlText;
  
	}

	/**
	 * Builds DELETE FROM table WHERE k1=? AND k2=? over all primary-key columns after checking
	 * that the record holds each one. The fields are the key names in metadata order, so with key
	 * [A, B] values bind as A then B; non-key record columns are ignored.
	 */
	public SQLText getDeleteSql(String tableName,DBRecord dbRecord){
		List primaryKeyList = dbMeta.getPrimaryKeyList(tableName);

		// The sorted copy serves only the presence check below.
		List fieldList = new ArrayList(dbRecord.columnSet());
		Collections.sort(fieldList);
		for(int i=0;i<primaryKeyList.size();i++){
			if (!fieldList.contains(primaryKeyList.get(i))){
				DBException e_ret = new DBException("dbrecord_primary_key_absent");
				e_ret.addScene("TABLE_NAME", tableName);
				for(int j=0; j < primaryKeyList.size(); j++)
				    e_ret.addScene("PK_COLUMN_NAME" + (j + 1), primaryKeyList.get(j));

				Object[] columns_in_dbrecord = dbRecord.columnSet().toArray();
				for(int j=0; j < columns_in_dbrecord.length; j++)
				    e_ret.addScene("COUNT_IN_DBRECORD" + (j + 1), columns_in_dbrecord[j]);
				if(log.isErrorEnabled()){
				    log.error("输入的数据库记录不包含该表主键字段信息", e_ret);
				}
				throw e_ret;
			}
		}

		StringBuffer buff = new StringBuffer();
		buff.append("DELETE FROM ").append(tableName).append(" WHERE ");
		for(int i=0;i<primaryKeyList.size();i++){
			if(i>0) buff.append(" AND ");
			buff.append(primaryKeyList.get(i)).append("=?");
		}

		int deleteFieldsCount = primaryKeyList.size();
		String[] deleteFields =(String[])primaryKeyList.toArray(new String[deleteFieldsCount]);

		SQLText sqlText = new SQLText();
		sqlText.setSql(buff.toString());
		sqlText.setFields(deleteFields);
		return sqlText;
	}

	/**
	 * Uses the same key check and WHERE construction as getDeleteSql to produce SELECT * for the
	 * row identified by the record's primary-key values.
	 */
	public SQLText getSelectSql(String tableName,DBRecord dbRecord){
		List primaryKeyList = dbMeta.getPrimaryKeyList(tableName);

		List fieldList = new ArrayList(dbRecord.columnSet());
		Collections.sort(fieldList);
		for(int i=0;i<primaryKeyList.size();i++){
			if (!fieldList.contains(primaryKeyList.get(i))){
				DBException e_ret = new DBException("dbrecord_primary_key_absent");
				e_ret.addScene("TABLE_NAME", tableName);
				for(int j=0; j < primaryKeyList.size(); j++)
				    e_ret.addScene("PK_COLUMN_NAME" + (j + 1), primaryKeyList.get(j));

				Object[] columns_in_dbrecord = dbRecord.columnSet().toArray();
				for(int j=0; j < columns_in_dbrecord.length; j++)
				    e_ret.addScene("COUNT_IN_DBRECORD" + (j + 1), columns_in_dbrecord[j]);
				if(log.isErrorEnabled()){
				    log.error("输入的数据库记录不包含该表主键字段信息", e_ret);
				}
				throw e_ret;
			}
		}

		StringBuffer buff = new StringBuffer();
		buff.append("SELECT * FROM ").append(tableName).append(" WHERE ");
		for(int i=0;i<primaryKeyList.size();i++){
			if(i>0) buff.append(" AND ");
			buff.append(primaryKeyList.get(i)).append("=?");
		}

		int selectParamsCount = primaryKeyList.size();
		String[] selectParams =(String[])primaryKeyList.toArray(new String[selectParamsCount]);

		SQLText sqlText = new SQLText();
		sqlText.setSql(buff.toString());
		sqlText.setFields(selectParams);
		return sqlText;
	}

	/**
	 * Rewrites SQL that contains #name# markers into ? placeholders, keeping only markers whose
	 * names are columns of the record and removing the text that belongs to the others. It
	 * recognises an insert into with a column list and values, an update with set, and a where
	 * clause, matching these keywords exactly in lower case. With a type map, types come from the
	 * map by parameter name; with a null map, they are looked up from the table using the column
	 * names written before each kept marker.
	 */
	public SQLText parseSQLDynamic(String sqlStatement,DBRecord dbRecord, Map paramTypeMap){
		List paramList = new ArrayList();
		List typeList = new ArrayList();
		String token =null;
		String lastToken = null;
		StringBuffer buff = new StringBuffer();
        // Returning delimiters keeps spaces, commas, parentheses and # as separate tokens so the
        // statement can be rebuilt exactly. Operators such as = are not delimiters, so they stay
        // joined to adjacent text unless surrounded by spaces.
        StringTokenizer parser = new StringTokenizer(sqlStatement, PARAMETER_TOKEN + " ,()",true);

		// Clause states; the current state decides where each token is routed.
		final int INIT = 0;
		final int INSERT = 1;
		final int FROM = 2;
		final int UPDATE = 3;
		final int SET = 4;
		final int WHERE = 5;
		final int VALUES = 6;
		int clause = INIT;
		// The first flags stay true until something is kept in their clause, so a leading
		// connective or comma left by a dropped entry is not emitted. isFields marks that the
		// insert column list has begun.
		boolean firstWhere = true;
		boolean firstSet = true;
		boolean isFields = false;
		boolean firstValues = true;
		// Holds tokens not yet written to buff: for an insert, the column list at the front and
		// the values text behind it; in set and where with a null map, the text waiting for the
		// next marker.
		List fieldsList = new ArrayList();
		String tempString = "";
		if(paramTypeMap != null) {
		    while(parser.hasMoreTokens()){
			    token = parser.nextToken();
			    // into switches to insert handling; tokens before it, such as insert, fall through
			    // to the final branch and are copied.
			    if (token.equals("into")) {
			        clause = INSERT;
			        buff.append(token);
			    } else if (clause == INSERT) {
			        // After the opening parenthesis every token, including values itself, is
			        // queued rather than written, so each column can later be kept or dropped
			        // together with its value.
			        if (isFields) {
			            fieldsList.add(token);
			            if (token.equals("values")) {
			                clause = VALUES;
			            }
			        } else {
			            buff.append(token);
			            if (token.equals("(")) {
			                isFields = true;
			            }
			        }
			    } else if (clause == VALUES) { 
                    // A marker must read #name#: ## throws parse_sql_param_null, and a name not
                    // followed by # throws parse_sql_unterminated.
                    if (PARAMETER_TOKEN.equals(token)) { 
                        token = parser.nextToken();  
                        if (PARAMETER_TOKEN.equals(token)) {
                            DBException ex_ret = new DBException("parse_sql_param_null");
                            ex_ret.addScene("SQL_STATEMENT", sqlStatement);
                            throw ex_ret;
                        }
                        lastToken = token;
                        token = parser.nextToken();
                        if (!PARAMETER_TOKEN.equals(token)) {
                            DBException ex_ret = new DBException("parse_sql_unterminated");
                            ex_ret.addScene("SQL_STATEMENT", sqlStatement);
                            throw ex_ret;
                        }
                        token = null;
                        boolean havePara = false;
                        // A marker for a column absent from the record is dropped along with the
                        // comma before it. Trailing spaces are popped, and the last real token is
                        // discarded if it is a comma or pushed back otherwise.
                        if (!dbRecord.columnSet().contains(lastToken)) {
                            String tempItem;

                            do {
                                tempItem = (String) fieldsList.remove(fieldsList.size() - 1);
                            } while(tempItem.equals(" "));
                            if(!tempItem.equals(","))
                                fieldsList.add(tempItem);
                        } else {
                            paramList.add(lastToken);
	                        Integer type = (Integer)paramTypeMap.get(lastToken);
	                        Integer columnType = new Integer( DBUtil.getColumnType(type));
                            typeList.add(columnType);
                            // For the first kept value, a comma left by earlier dropped values is
                            // removed the same way, so the values list does not start with a
                            // comma.
                            if (firstValues) {
                                String tempItem;

                                do {
                                    tempItem = (String) fieldsList.remove(fieldsList.size() - 1);
                                } while(tempItem.equals(" "));
                                if(!tempItem.equals(",")) 
                                    fieldsList.add(tempItem);  
                            }
                            fieldsList.add("?");
                            havePara = true;
                        }
                        // Each marker uses up one column from the front of the queue. Leading
                        // spaces and commas are skipped, and the next token is this value's
                        // column, written only when the value was kept. Trace: insert into t (a,
                        // b) values (#a#, #b#) with record {a} gives insert into t (a) values (?).
                        if (firstValues) { 
                            while(((String)fieldsList.get(0)).equals(" ")
                                    || ((String)fieldsList.get(0)).equals(",")) { 
                                String tempField = (String) fieldsList.remove(0);
                            }

                            String tempField = (String) fieldsList.remove(0);
                            if (havePara) {
                                buff.append(tempField);
                                firstValues = false;
                            } 
                        } else {
                            // For later columns, the separating comma and spaces are written too,
                            // but only when the value was kept.
                            while(((String)fieldsList.get(0)).equals(" ")
                                    || ((String)fieldsList.get(0)).equals(",")) { 
                                String tempField = (String) fieldsList.remove(0);
                                if (havePara) {
                                    buff.append(tempField);
                                }
                            }

                            String tempField = (String) fieldsList.remove(0);
                            if (havePara) {
                                buff.append(tempField);
                            } 
                        } 
                    } else { 
                        fieldsList.add(token);
                    }     
			    } else {
			        // where hands the rest of the statement to MyParser, which drops conditions
			        // without a matching record column; the loop then stops, so everything after
			        // where is handled there.
			        if (token.equals("where")) {
			            buff.append(token);
				        clause = WHERE;
			        } else if (clause == WHERE) {
                        // Takes the text after the first occurrence of where in the statement and
                        // tokenizes it again, which is why the current token is not copied.
                        String tsql = sqlStatement.substring(sqlStatement.indexOf("where") + 5);
                        StringTokenizer tparser = new StringTokenizer(tsql, PARAMETER_TOKEN + " ,()", true);
                        String str = (new MyParser()).toString(tparser, dbRecord, paramTypeMap, paramList, typeList);
                        if(log.isDebugEnabled()) {
                            log.debug(new StringBuffer().append("After replace parameter : [").append(str).append("]").toString());
                        }
                        buff.append(" ").append(str);
                        break;
                    } else if (token.equals("set")) {
					    clause = SET;
					    buff.append(token);
                        tempString = "";
					}   else if (clause == SET) {
                        if (!PARAMETER_TOKEN.equals(token)) {
                            if (!firstSet || !token.equals(",")) {  
							    tempString = tempString + token; 
						    }
                        } else {
					        token = parser.nextToken();
					        if (PARAMETER_TOKEN.equals(token)) {
					            DBException ex_ret = new DBException("parse_sql_param_null");
					            ex_ret.addScene("SQL_STATEMENT", sqlStatement);
					            throw ex_ret;
					        }
					        lastToken = token;
					        token = parser.nextToken();
					        if (!PARAMETER_TOKEN.equals(token)) {
					            DBException ex_ret = new DBException("parse_sql_unterminated");
					            ex_ret.addScene("SQL_STATEMENT", sqlStatement);
					            throw ex_ret;
					        }
					        token = null;
					        if (dbRecord.columnSet().contains(lastToken)) {
					            paramList.add(lastToken);
	                            Integer type = (Integer)paramTypeMap.get(lastToken);
	                            Integer columnType = new Integer( DBUtil.getColumnType(type));
                                typeList.add(columnType);
                                buff.append(tempString);
                                buff.append("?");
                                tempString = "";
							    firstSet = false;
                            } else {   
                                tempString = "";
                            }
                        }
                    } else {
					    // Outside the recognised clauses, a token after # is a parameter name. It
					    // is trimmed, looked up in the map by its untrimmed text and replaced by
					    // ?, and a blank name is rejected; # tokens themselves are never copied.
					    if (PARAMETER_TOKEN.equals(lastToken)) {
	                        if (PARAMETER_TOKEN.equals(token)) {
					            DBException ex_ret = new DBException("parse_sql_param_null");
					            ex_ret.addScene("SQL_STATEMENT", sqlStatement);
					            throw ex_ret;
					        }
					        if (0 == token.trim().length()) {
					            DBException ex_ret = new DBException("parse_sql_param_invalid");
					            ex_ret.addScene("SQL_STATEMENT", sqlStatement);
					            throw ex_ret;
	                        }
				            paramList.add(token.trim());
				            Integer type = (Integer)paramTypeMap.get(token);
				            Integer columnType = new Integer( DBUtil.getColumnType(type));
					        typeList.add(columnType);
					        buff.append("?");
					        token = parser.nextToken();
					        if (!PARAMETER_TOKEN.equals(token)) {
					            DBException ex_ret = new DBException("parse_sql_unterminated");
					            ex_ret.addScene("SQL_STATEMENT", sqlStatement);
					            throw ex_ret;
                            }
                            token = null;
				        } else if (!PARAMETER_TOKEN.equals(token)) {
                            buff.append(token);  
                        } 
                    } 
				}
				// The previous token lets the final branch see that a token follows #. Parameter
				// branches first set token to null, so a closing # is not mistaken for an opening
				// one.
				lastToken = token;
			}

			// Whatever remains queued after an insert, namely the closing parenthesis and the
			// values text, is appended in order.
			if(clause == VALUES) { 
			    while (!fieldsList.isEmpty()) { 
			        buff.append((String) fieldsList.remove(0));
			    } 
			}
		} else {
			// Without a type map, the table name is captured from the statement so that column
			// types can come from getFieldType.
			String tableName = null;   
			while(parser.hasMoreTokens()){
			    token = parser.nextToken();   
			    // From INIT only from, into and update change state; every token, including those
			    // three, is copied.
			    if (clause == INIT) {   
			        if (token.equals("from")) {
				        clause = FROM;
				    } else if (token.equals("into")) {
				        clause  = INSERT;
				    } else if (token.equals("update")) {
				        clause = UPDATE;      
				    }
				    buff.append(token);    
                } else if (token.equals("where")) {
                    buff.append(token);
                    clause = WHERE;
	            } else if(clause == WHERE) {
                    if (!PARAMETER_TOKEN.equals(token)) {
                        if(!firstWhere || !token.equals("and") && !token.equals("or")) {  
                            fieldsList.add(token);
                        }
                    } else {
		                token = parser.nextToken();
				        if (PARAMETER_TOKEN.equals(token)) {
				            DBException ex_ret = new DBException("parse_sql_param_null");
				            ex_ret.addScene("SQL_STATEMENT", sqlStatement);
				            throw ex_ret;
				        } 
				        lastToken = token;
				        token = parser.nextToken();
				        if (!PARAMETER_TOKEN.equals(token)) {
                            DBException ex_ret = new DBException("parse_sql_unterminated");
                            ex_ret.addScene("SQL_STATEMENT", sqlStatement);
                            throw ex_ret;
                        } 
                        token = null;
                        if (dbRecord.columnSet().contains(lastToken)) {
                            paramList.add(lastToken);
                            while (!fieldsList.isEmpty()) {
                                String tempItem = (String)fieldsList.remove(0);
                                buff.append(tempItem); 
                                if (!tempItem.equals(" ") && !tempItem.equals("=") 
                                    && !tempItem.equals("<") && !tempItem.equals(">") 
                                    && !tempItem.equals("<>") && !tempItem.equals(">=") 
                                    && !tempItem.equals("<=") && !tempItem.equals("like")) {

				                    Integer columnType = new Integer(getFieldType(tableName, tempItem));
				                    typeList.add(columnType);
                                }  
			                }
			                buff.append("?");  
                            firstWhere = false;
					    } 
					    fieldsList = new ArrayList();
                    } 
				} else if (clause == FROM) {
		            buff.append(token); 
                    if(!token.equals(" "))   
                        tableName = token;  
				} else if (clause == INSERT) {
			        // Before the column list opens, non-space tokens become the table name;
			        // afterwards tokens queue exactly as in the type-map branch.
			        if (isFields) {
			            fieldsList.add(token);
			            if (token.equals("values"))
			                clause = VALUES;
			        } else {
			            buff.append(token);
                        if(!token.equals(" ")) {
                            if (token.equals("("))
			                    isFields = true;
                            else 
                                tableName = token;
		                } 
                    }
			    } else if (clause == VALUES) { 
                    // Uses the same queue handling as the type-map branch, except that each kept
                    // column's type is looked up from the table.
                    if (PARAMETER_TOKEN.equals(token)) { 
                        token = parser.nextToken();
                        if (PARAMETER_TOKEN.equals(token)) {
                            DBException ex_ret = new DBException("parse_sql_param_null");
                            ex_ret.addScene("SQL_STATEMENT", sqlStatement);
                            throw ex_ret;
                        }
                        lastToken = token;
                        token = parser.nextToken();
                        if (!PARAMETER_TOKEN.equals(token)) {
                            DBException ex_ret = new DBException("parse_sql_unterminated");
                            ex_ret.addScene("SQL_STATEMENT", sqlStatement);
                            throw ex_ret;
                        }
                        token = null;
                        boolean havePara = false;
                        if (!dbRecord.columnSet().contains(lastToken)) {
                            String tempItem;
                            do {
                                tempItem = (String)fieldsList.remove(fieldsList.size()-1);
                            } while(tempItem.equals(" "));  
                            if(!tempItem.equals(","))
                                fieldsList.add(tempItem);
				        } else {
	                        paramList.add(lastToken);
                            if (firstValues) {
                                String tempItem;
                                do
                                    tempItem = (String)fieldsList.remove(fieldsList.size()-1);
                                while(tempItem.equals(" "));  
                                if(!tempItem.equals(","))
                                    fieldsList.add(tempItem);
                            }
                            fieldsList.add("?");
                            havePara = true;
                        }
                        if (firstValues) { 
                            while(((String)fieldsList.get(0)).equals(" ") || ((String)fieldsList.get(0)).equals(",")) { 
                                String tempField = (String)fieldsList.remove(0);
                            } 
                            String tempField = (String) fieldsList.remove(0);
                            if (havePara) {
                                buff.append(tempField);        
				                Integer columnType = new Integer(getFieldType(tableName, tempField));
				                typeList.add(columnType);
                                firstValues = false;
                            }
                        } else {
                            while(((String)fieldsList.get(0)).equals(" ") || ((String)fieldsList.get(0)).equals(",")) { 
                                String tempField = (String)fieldsList.remove(0);
                                if (havePara) {
                                    buff.append(tempField);
                                } 
                            } 
                            String tempField = (String)fieldsList.remove(0);
                            if (havePara) {
                                buff.append(tempField);
                                Integer columnType = new Integer(getFieldType(tableName, tempField));
                                typeList.add(columnType);
                            } 
                        } 
                    } else { 
                        fieldsList.add(token);
                    }
				} else if (clause == UPDATE) {
				    buff.append(token); 
				    if (token.equals("set")) {
					    clause = SET;   
                        fieldsList = new ArrayList();
                    } else if (!token.equals(" ")) {
					    tableName = token; 
                    }
                } else if (clause == SET) {
                    // Set tokens wait in fieldsList. A present parameter flushes them, adds a type
                    // for each token other than spaces, = and commas, then writes ? followed by a
                    // space; an absent parameter discards them.
                    if (!PARAMETER_TOKEN.equals(token)) {
                        if (!firstSet || !token.equals(","))
                            fieldsList.add(token);
                    } else { 
                        token = parser.nextToken();  
                        if (PARAMETER_TOKEN.equals(token)) {
                            DBException ex_ret = new DBException("parse_sql_param_null");
                            ex_ret.addScene("SQL_STATEMENT", sqlStatement);
                            throw ex_ret;
                        }
                        lastToken = token;
                        token = parser.nextToken();
                        if (!PARAMETER_TOKEN.equals(token)) {
                            DBException ex_ret = new DBException("parse_sql_unterminated");
                            ex_ret.addScene("SQL_STATEMENT", sqlStatement);
                            throw ex_ret;
                        }
                        token = null;
                        if (dbRecord.columnSet().contains(lastToken)) {  
                            paramList.add(lastToken);
                            while (!fieldsList.isEmpty()) {
                                String tempField = (String)fieldsList.remove(0);
                                buff.append(tempField); 

                                if (!tempField.equals(" ") && !tempField.equals("=") && !tempField.equals(",")) {
                                    Integer columnType = new Integer(getFieldType(tableName, tempField));
			                        typeList.add(columnType);
                                }
                            }
                            buff.append("?");
                            buff.append(" ");
                            firstSet = false;
                        }
                        fieldsList = new ArrayList();
                    }
                }
                lastToken = token;
			}

			if (clause == VALUES) { 
			    while (!fieldsList.isEmpty())
			        buff.append((String)fieldsList.remove(0));
        }
    }
		// Names and types become arrays in the order their placeholders were written.
		SQLText sqlText = new SQLText();
		sqlText.setSql(buff.toString());
		sqlText.setFields((String[])paramList.toArray(new String[paramList.size()]));
		sqlText.setTypes((Integer[])typeList.toArray(new Integer[typeList.size()]));
		return sqlText;
	}

	/**
	 * Replaces every #name# marker with ? without consulting any record, so the placeholder count
	 * equals the marker count. With a type map, each type is taken from the map by parameter name.
	 * With a null map, the statement is scanned clause by clause and a type is recorded for each
	 * column-like token through getFieldType.
	 */
	public SQLText parseSQLStatic(String sqlStatement, Map paramTypeMap){
		List paramList = new ArrayList();
		List typeList = new ArrayList();
		String token =null;
		String lastToken = null;
		StringBuffer buff = new StringBuffer();
        StringTokenizer parser = new StringTokenizer(sqlStatement, PARAMETER_TOKEN + " ,()", true);

		final int INIT = 0;
		final int INSERT = 1;
		final int FROM = 2;
		final int UPDATE = 3;
		final int SET = 4;
		final int WHERE = 5;
		final int BRACKET = 6;
		int clause = INIT;
		if (paramTypeMap != null){
			while(parser.hasMoreTokens()){
			    token = parser.nextToken();
			    // A token after # is the parameter name. An empty name (##) and a blank name both
			    // throw, and the name must be closed by another #.
			    if (PARAMETER_TOKEN.equals(lastToken)) {
			        if (PARAMETER_TOKEN.equals(token)) {  
                        DBException ex_ret = new DBException("parse_sql_param_null");
                        ex_ret.addScene("SQL_STATEMENT", sqlStatement);
                        throw ex_ret;
                    }
				    if (0 == token.trim().length()) {
				        DBException ex_ret = new DBException("parse_sql_param_invalid");
                        ex_ret.addScene("SQL_STATEMENT", sqlStatement);
                        throw ex_ret;
                    }
                    paramList.add(token.trim());
	                Integer type = (Integer)paramTypeMap.get(token);
	                Integer columnType = new Integer( DBUtil.getColumnType(type));
                    typeList.add(columnType);
                    buff.append("?");
                    token = parser.nextToken();
                    if (!PARAMETER_TOKEN.equals(token)) {
                        DBException ex_ret = new DBException("parse_sql_unterminated");
                        ex_ret.addScene("SQL_STATEMENT", sqlStatement);
                        throw ex_ret;
                    }
                    // Nulling token leaves lastToken null, so the token after the closing # is
                    // copied normally.
                    token = null;
                } else if (!PARAMETER_TOKEN.equals(token))
                    buff.append(token);
                lastToken = token;
            }
		} else {
		    Map fieldTypeMap = new HashMap();
		    String tableName = null;
            while (parser.hasMoreTokens()) {
                token = parser.nextToken();
                if (PARAMETER_TOKEN.equals(lastToken)) {
			        if (PARAMETER_TOKEN.equals(token)) {
			            DBException ex_ret = new DBException("parse_sql_param_null");
                        ex_ret.addScene("SQL_STATEMENT", sqlStatement);
                        throw ex_ret;
                    }
				    if (0 == token.trim().length()) {
				        DBException ex_ret = new DBException("parse_sql_param_invalid");
                        ex_ret.addScene("SQL_STATEMENT", sqlStatement);
	                    throw ex_ret;
                    }
                    paramList.add(token.trim());
                    buff.append("?");
                    token = parser.nextToken();
                    if (!PARAMETER_TOKEN.equals(token)) {
                        DBException ex_ret = new DBException("parse_sql_unterminated");
                        ex_ret.addScene("SQL_STATEMENT", sqlStatement);
                        throw ex_ret;
                    }
                    token = null;
                } else if (!PARAMETER_TOKEN.equals(token)) {
                    buff.append(token);
                    // Column types are collected in statement order from insert column-list names,
                    // set targets and where operands, skipping spaces, commas, operators and
                    // keywords; parameter names never reach here because the branch above consumes
                    // them. Example: update t set a = #a# where id = #id# records the types of a
                    // and id.
                    if (clause == INIT) {
			            if (token.equals("from")) {
				            clause = FROM;
				        } else if (token.equals("into")) {
				            clause  = INSERT;
				        } else if (token.equals("update")) {
				            clause = UPDATE;
                        }
                    } else if (clause == FROM) {
                        if (!token.equals(" ")) {
                            if (token.equals("where")) {
                                clause = WHERE;
                            } else {
                                tableName = token;
                            }
                        }
                    } else if (clause == INSERT) {
                        if (!token.equals(" ")) {
                            if (token.equals("(")) {
                                clause = BRACKET;
                            } else {
                                tableName = token;
                            }
                        }
                    } else if (clause == UPDATE) {
                        if (!token.equals(" ")) {
                            if (token.equals("set")) {
                                clause = SET;
                            } else {
                                tableName = token;
                            }
                        }
                    } else if (clause == BRACKET) {
                        if (!token.equals(" ") && !token.equals(",")) {
                            if (token.equals(")")) {
                                clause = INIT;
                            } else {
	                            Integer columnType = new Integer(getFieldType(tableName, token));
					            typeList.add(columnType);
                            }
                        }
                    } else if (clause == SET) {
                        if (!token.equals(" ") && !token.equals("=") && !token.equals(",") && !token.equals("set")) {
                            if (token.equals("where")) {
                                clause = WHERE;
                            } else {
                                Integer columnType = new Integer(getFieldType(tableName, token));
				                typeList.add(columnType);
                            }
                        }
                    } else if (clause == WHERE) {
                        if (!token.equals(" ") && !token.equals("and") && !token.equals("or") && !token.equals("=")
                            && !token.equals(",") && !token.equals("<>") && !token.equals(">") 
                            && !token.equals("<") && !token.equals(">=") && !token.equals("<=")
                            && !token.equals("like") && !token.equals("between") && !token.equals("in")) {
			                Integer columnType = new Integer(getFieldType(tableName, token));
			                typeList.add(columnType);
                        }
                    }
                }
                lastToken = token;
            }   
		}
		SQLText sqlText = new SQLText();
		sqlText.setSql(buff.toString());
		sqlText.setFields((String[])paramList.toArray(new String[paramList.size()]));
		sqlText.setTypes((Integer[])typeList.toArray(new Integer[typeList.size()]));
		return sqlText;
	}

	/**
	 * Counts # tokens and halves the count to get the number of markers, returning false when that
	 * equals the record's column count and true otherwise. Example: a = #a# and b = #b# has four #
	 * and so two markers; a two-column record gives false and a three-column one gives true.
	 */
	static boolean isDynamic(String sqlStatement,DBRecord dbRecord){
        int paramCount = 0;
        StringTokenizer parser = new StringTokenizer(sqlStatement, PARAMETER_TOKEN, true);
        while(parser.hasMoreTokens()) {
            if (PARAMETER_TOKEN.equals(parser.nextToken()))
                paramCount ++;
        }
		if (dbRecord.columnSet().size() == (paramCount / 2))
            return false;
        else 
			return true;
    }

    /**
     * Returns Types.NULL for names missing from the table's type map; otherwise converts the
     * stored type through DBUtil.getColumnType.
     */
    public int getFieldType(String tableName, String fieldName) {
        Map fieldTypes = dbMeta.getFieldTypeMap(tableName);
        if (!fieldTypes.containsKey(fieldName))
            return Types.NULL; 
        Integer type = (Integer)fieldTypes.get(fieldName); 
        return DBUtil.getColumnType(type);
    }

	/**
	 * Rewrites a procedure call, replacing each #name# with ? and recording the name and a type
	 * from the map. Braces, brackets and = are also delimiters, so forms like {call p(#a#)} split
	 * cleanly. Map values are parsed from strings here rather than cast to Integer. With a null
	 * map the loop is skipped, and the result has empty SQL and no parameters.
	 */
	public SQLText parseProc(String sqlStatement, Map paramTypeMap){
		List paramList = new ArrayList();
		List typeList = new ArrayList();
		String token =null;
		String lastToken = null;
		StringBuffer buff = new StringBuffer();
        StringTokenizer parser = new StringTokenizer(sqlStatement, PARAMETER_TOKEN + " ,()={[]}", true);

		if (paramTypeMap != null){
			while(parser.hasMoreTokens()){
			    token = parser.nextToken();
			    if (PARAMETER_TOKEN.equals(lastToken)) {
			        if (PARAMETER_TOKEN.equals(token)) {  
                        DBException ex_ret = new DBException("parse_sql_param_null");
                        ex_ret.addScene("SQL_STATEMENT", sqlStatement);
                        throw ex_ret;
                    }
				    if (0 == token.trim().length()) {
				        DBException ex_ret = new DBException("parse_sql_param_invalid");
                        ex_ret.addScene("SQL_STATEMENT", sqlStatement);
                        throw ex_ret;
                    }
                    paramList.add(token.trim());
	                Integer type = new Integer((String)paramTypeMap.get(token));
	                Integer columnType = new Integer( DBUtil.getColumnType(type));
                    typeList.add(columnType);
                    buff.append("?");
                    // Setting lastToken to the name, together with the continue below, skips the
                    // usual assignment, so the closing # is not taken as an opening one.
                    lastToken = token;
                    token = parser.nextToken();
                    if (!PARAMETER_TOKEN.equals(token)) {
                        DBException ex_ret = new DBException("parse_sql_unterminated");
                        ex_ret.addScene("SQL_STATEMENT", sqlStatement);
                        throw ex_ret;
                    }
                    continue;
                } else if (!PARAMETER_TOKEN.equals(token))
                    buff.append(token);
                lastToken = token;
            }
		}
		SQLText sqlText = new SQLText();
		sqlText.setSql(buff.toString());
		sqlText.setFields((String[])paramList.toArray(new String[paramList.size()]));
		sqlText.setTypes((Integer[])typeList.toArray(new Integer[typeList.size()]));
		return sqlText;
	}

    // Rebuilds a where clause, dropping the conditions whose parameters are not in the record.
    private class MyParser {
        /**
         * Runs calc over the where-clause tokens and joins what survives, from the bottom of the
         * stack up, each item followed by a space.
         */
        public String toString(StringTokenizer parser, DBRecord dbRecord, Map paramTypeMap, 
            List paramList, List typeList) {
            StringBuffer sb = new StringBuffer();
            Stack s = calc(parser, dbRecord, paramTypeMap, paramList, typeList);
            String[] res = (String[])s.toArray(new String[s.size()]);
            for(int i=0; i < res.length; i++) {
                sb.append(res[i]).append(" ");
            }
            return sb.toString();
        }

        /**
         * Builds the kept clause on a stack. A present #name# pushes ? and records the name and
         * type, while an absent one calls pop to remove the comparison it belongs to. Example: a =
         * #a# and b = #b# leaves a = ? with record {a}; with record {b}, the first condition and
         * the following and are removed, leaving b = ?.
         */
        private Stack calc(StringTokenizer parser, DBRecord dbRecord, Map paramTypeMap, 
            List paramList, List typeList) {
            Stack s = new Stack();
            String token = null;
            int cause = -1;
            while(parser.hasMoreTokens()){
                token = parser.nextToken();
                if (token.equals(PARAMETER_TOKEN)) {
                    token = parser.nextToken();
                    if (token.equals(PARAMETER_TOKEN)) {
                        DBException ex_ret = new DBException("parse_sql_param_null");
                        ex_ret.addScene("SQL_STATEMENT", parser.toString());
                        throw ex_ret;
                    }
                    if (dbRecord.columnSet().contains(token)) {
                        paramList.add(token);
                        Integer type = (Integer)paramTypeMap.get(token);
                        Integer columnType = new Integer( DBUtil.getColumnType(type));
                        typeList.add(columnType); 
                        s.push("?");
                    } else { 
                        pop(s);
                    } 
                    token = parser.nextToken();
                    if (!token.equals(PARAMETER_TOKEN)) {
                        DBException ex_ret = new DBException("parse_sql_unterminated");
                        ex_ret.addScene("SQL_STATEMENT", parser.toString());
                        throw ex_ret;
                    }
                } else if (" ".equals(token)) {
                    continue;
                } else if ("and".equals(token) || "or".equals(token)) {
                    // A connective with nothing before it belongs to a dropped condition and is
                    // skipped.
                    if (s.size() == 0)
                        continue;
                    s.push(token);
                } else if (",".equals(token)) {
                    // A comma is kept only after an item, never at the start or directly after an
                    // opening parenthesis.
                    if (s.size() != 0 && !"(".equals((String)s.peek()))
                        s.push(token);
                } else {
                    s.push(token);
                }
            }
            return s;
        }

        /**
         * Removes the condition left open by an absent parameter: the column and = when = is on
         * top, otherwise one token unless it is an opening parenthesis. Expects a non-empty stack,
         * since peek is called first.
         */
        private void pop(Stack s) {
            if ("=".equals((String)s.peek())) {
                s.pop();
                s.pop();
            } else if (!"(".equals((String)s.peek())) {
                s.pop();
            }     
            // A connective exposed by the removal is dropped too, so a kept condition is not left
            // ending with and or or.
            if (s.size() > 0 && ("and".equals((String)s.peek()) || "or".equals((String)s.peek())))
                s.pop();
        }
    }
}
