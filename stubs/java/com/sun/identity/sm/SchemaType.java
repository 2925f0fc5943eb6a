/*
 * Stand-in for the Sun/iPlanet Access Manager's schema type (com.sun.identity.sm), which no
 * registry serves: the type that names a service's schema in the stand-in's settings file
 * (README, Stand-ins).
 */
package com.sun.identity.sm;

public class SchemaType {

	public static final SchemaType DYNAMIC = new SchemaType("dynamic");

	private final String name;

	private SchemaType(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
