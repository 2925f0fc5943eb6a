/*
 * Stand-in for the Sun/iPlanet Access Manager's SSOException, which no registry serves:
 * the checked failure of the single sign-on service (README, Stand-ins).
 */
package com.iplanet.sso;

public class SSOException extends Exception {

	public SSOException(String message) {
		super(message);
	}
}
