/*
 * Stand-in for the Sun/iPlanet Access Manager's SMSException, which no registry serves:
 * the checked failure of the service management (README, Stand-ins).
 */
package com.sun.identity.sm;

public class SMSException extends Exception {

	public SMSException(String message) {
		super(message);
	}
}
