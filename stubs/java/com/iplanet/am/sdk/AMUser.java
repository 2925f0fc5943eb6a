/*
 * Stand-in for the Sun/iPlanet Access Manager's directory user (com.iplanet.am.sdk), which no
 * registry serves: the attributes user.NAME.ATTRIBUTE of the stand-in's settings file
 * (README, Stand-ins).
 */
package com.iplanet.am.sdk;

import com.iplanet.sso.SSOException;
import com.iplanet.sso.SSOTokenManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AMUser {

	private final SSOTokenManager manager;

	private final String name;

	AMUser(SSOTokenManager manager, String name) {
		this.manager = manager;
		this.name = name;
	}

	/**
	 * Each of the named attributes that the user has, to the set of its value.
	 */
	public Map getAttributes(Set attributeNames) throws AMException, SSOException {
		Map attributes = new HashMap();
		for (Iterator i = attributeNames.iterator(); i.hasNext();) {
			String attribute = (String) i.next();
			String value = manager.getSetting("user." + name + "." + attribute);
			if (value != null) {
				attributes.put(attribute, Collections.singleton(value));
			}
		}
		return attributes;
	}
}
