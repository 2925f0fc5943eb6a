/*
 * Stand-in for the Sun/iPlanet Access Manager's service schema manager (com.sun.identity.sm), which
 * no registry serves: a service's schema of each type is the setting schema.SERVICE.TYPE of the
 * stand-in's settings file (SSOTokenManager), its attribute names separated by commas
 * (README, Stand-ins).
 */
package com.sun.identity.sm;

import com.iplanet.sso.SSOException;
import com.iplanet.sso.SSOToken;
import com.iplanet.sso.SSOTokenManager;

import java.util.Arrays;
import java.util.HashSet;

public class ServiceSchemaManager {

	private final String serviceName;

	private final SSOTokenManager manager;

	public ServiceSchemaManager(String serviceName, SSOToken token) throws SMSException, SSOException {
		token.getPrincipal(); // refused for a signed-out session
		this.serviceName = serviceName;
		manager = SSOTokenManager.getInstance();
	}

	/**
	 * The schema of that type, or null when the service has none.
	 */
	public ServiceSchema getSchema(SchemaType type) throws SMSException {
		String names = manager.getSetting("schema." + serviceName + "." + type);
		if (names == null) {
			return null;
		}
		return new ServiceSchema(new HashSet(Arrays.asList(names.trim().split("\\s*,\\s*"))));
	}
}
