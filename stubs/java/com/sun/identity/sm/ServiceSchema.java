/*
 * Stand-in for the Sun/iPlanet Access Manager's service schema (com.sun.identity.sm), which no
 * registry serves: the attribute names of one schema (README, Stand-ins).
 */
package com.sun.identity.sm;

import java.util.Set;

public class ServiceSchema {

	private final Set attributeSchemaNames;

	ServiceSchema(Set attributeSchemaNames) {
		this.attributeSchemaNames = attributeSchemaNames;
	}

	public Set getAttributeSchemaNames() {
		return attributeSchemaNames;
	}
}
