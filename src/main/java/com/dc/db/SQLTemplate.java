package com.dc.db;

import java.util.HashMap;
import java.util.Map;

/**
<p>A sqltemplate wrapper,it contains id, sql, parameter types and the in, out and inout parameter maps.
*/
public class SQLTemplate {
    String id;
    String sql;
	Map paramTypeMap;

    private Map in;
    private Map out;
    private Map inout;

   	public void setId(String id) { this.id=id; }
	public String getId() { return id; }
   	public void setSql (String sql){ this.sql=sql; }
	public String getSql() { return sql; }
   	public void setParamTypeMap(Map paramTypeMap){ this.paramTypeMap=paramTypeMap; }
	public Map getParamTypeMap() { return paramTypeMap; }

	/**
	 * Keeps the given map itself, so later addInParamType calls write into the caller's map.
	 */
	public void setInMap(Map in) { this.in=in; }


	/** In */
	public void addInParamType(String key, String dataType) {
		// Created on first add. Until a set or add, getInParamType returns null. A repeated key
		// replaces its type.
		if(in == null) {
			in = new HashMap();
		}
		in.put(key, dataType);
	}
	/** Get the In map. */
	public Map getInParamType() {
		return this.in;
	}


	public void setOutMap(Map out) { this.out = out; }


	/** Out */
	public void addOutParamType(String key, String dataType) {
		// Same rule as the in map: null until set or added.
		if(out == null) {
			out = new HashMap();
		}
		out.put(key, dataType);
	}
	
	/** Get the Out map. */
	public Map getOutParamType() {
		return this.out;
	}


	public void setInOutMap(Map inout) { this.inout=inout; }

	/** InOut */
	public void addInOutParamType(String key, String dataType) {
		// Same rule as the in map: created on first add.
		if(inout == null) {
			inout = new HashMap();
		}
		inout.put(key, dataType);
	}
	/** Get the InOut map. */
	public Map getInOutParamType() {
		return this.inout;
	}
}
