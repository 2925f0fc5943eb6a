/*
 * Stand-in for the Sun/iPlanet Access Manager's authentication context
 * (com.sun.identity.authentication), which no registry serves: it signs a session out, which ends
 * its token at SSOTokenManager (README, Stand-ins).
 */
package com.sun.identity.authentication;

import com.iplanet.sso.SSOException;
import com.iplanet.sso.SSOToken;
import com.iplanet.sso.SSOTokenManager;
import com.sun.identity.authentication.spi.AuthLoginException;

public class AuthContext {

	private final SSOToken token;

	public AuthContext(SSOToken token) throws AuthLoginException {
		this.token = token;
	}

	public void logout() throws AuthLoginException {
		try {
			SSOTokenManager.getInstance().destroyToken(token);
		} catch (SSOException e) {
			throw new AuthLoginException(e.getMessage());
		}
	}
}
