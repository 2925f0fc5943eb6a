/*
 * Matches a name by exact, case-sensitive equality against names added through addName, scanning
 * them in order. With no names added, nothing matches; duplicate names are kept but change no
 * result.
 */
package com.dc.eai.aop.pointcut;

import com.dc.eai.aop.NameFilter;

import java.util.ArrayList;
import java.util.List;

public class StandardNameFilter implements NameFilter {
	
	private List matchedNames = new ArrayList();

	/**
	 * @see com.dc.eai.aop.NameFilter#matches(java.lang.String)
	 */
	public boolean matches(String name) {
		
		for(int i=0; i<matchedNames.size(); i++){
			String needName = (String)matchedNames.get(i);
			if(name.equals(needName))
				return true;
		}
		
		return false;
	}

	/**
	 * Adds a name that this filter matches.
	 */
	public void addName(String name) {
		this.matchedNames.add(name);

	}
	
}
