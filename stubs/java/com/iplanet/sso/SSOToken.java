/*
 * Stand-in for the Sun/iPlanet Access Manager's single sign-on token (com.iplanet.sso), which no
 * registry serves: the session of one signed-in user, made by SSOTokenManager (README, Stand-ins).
 */
package com.iplanet.sso;

import java.security.Principal;

public class SSOToken {

	private final String name;

	SSOToken(String name) {
		this.name = name;
	}

	/**
	 * The signed-in user; refused once the session is signed out.
	 */
	public Principal getPrincipal() throws SSOException {
		if (!SSOTokenManager.getInstance().isValidToken(this)) {
			throw new SSOException("the session of " + name + " is signed out");
		}
		return new Principal() {
			public String getName() {
				return name;
			}
		};
	}
}
