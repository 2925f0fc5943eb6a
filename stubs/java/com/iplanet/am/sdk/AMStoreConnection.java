/*
 * Stand-in for the Sun/iPlanet Access Manager's directory connection (com.iplanet.am.sdk), which no
 * registry serves: it finds the users of the stand-in's settings file (SSOTokenManager) for a
 * signed-in session (README, Stand-ins).
 */
package com.iplanet.am.sdk;

import com.iplanet.sso.SSOException;
import com.iplanet.sso.SSOToken;
import com.iplanet.sso.SSOTokenManager;

public class AMStoreConnection {

	private final SSOTokenManager manager;

	public AMStoreConnection(SSOToken token) throws SSOException {
		token.getPrincipal(); // refused for a signed-out session
		manager = SSOTokenManager.getInstance();
	}

	public AMUser getUser(String name) throws AMException, SSOException {
		if (manager.getSetting("user." + name + ".password") == null) {
			throw new AMException("no user " + name);
		}
		return new AMUser(manager, name);
	}
}
