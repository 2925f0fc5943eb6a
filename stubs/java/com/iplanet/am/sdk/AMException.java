/*
 * Stand-in for the Sun/iPlanet Access Manager's AMException, which no registry serves:
 * the checked failure of the directory access (README, Stand-ins).
 */
package com.iplanet.am.sdk;

public class AMException extends Exception {

	public AMException(String message) {
		super(message);
	}
}
