package com.dc.db;

/**
 * A parsed SQL statement: the SQL with '?' markers, the parameter names in order and their
 * DBUtil type codes (SQLTemplate is the unparsed form).
 */
public class SQLText {
	private String sql;
	private String[] fields;
	private int[] types;

	public void setSql(String sql) { this.sql = sql; }
	public String getSql() { return sql; }
	public void setFields(String[] fields) { this.fields = fields; }
	public String[] getFields() { return fields; }

	public void setTypes(Integer[] types) {
		this.types = new int[types.length];
		for (int i = 0; i < types.length; i++) {
			this.types[i] = types[i].intValue();
		}
	}

	public int[] getTypes() { return types; }
}
