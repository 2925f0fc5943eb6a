/*
 * Stand-in for the Sun/iPlanet Access Manager's AuthLoginException, which no registry serves:
 * the checked failure of the authentication service (README, Stand-ins).
 */
package com.sun.identity.authentication.spi;

public class AuthLoginException extends Exception {

	public AuthLoginException(String message) {
		super(message);
	}
}
