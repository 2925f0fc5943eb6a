/*
 * Stand-in for the Sun/iPlanet Access Manager's token manager (com.iplanet.sso), which no registry
 * serves: its directory is the settings file access-manager.properties on the class path (users'
 * passwords and attributes, services' schema); it signs users in and keeps their sessions' tokens
 * (README, Stand-ins).
 */
package com.iplanet.sso;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

public class SSOTokenManager {

	private static SSOTokenManager instance;

	private final Properties directory = new Properties();

	private final Set tokens = Collections.synchronizedSet(new HashSet());

	public static synchronized SSOTokenManager getInstance() throws SSOException {
		if (instance == null) {
			InputStream in = SSOTokenManager.class.getClassLoader().getResourceAsStream(
					"access-manager.properties");
			if (in == null) {
				throw new SSOException("access-manager.properties is not on the class path");
			}
			SSOTokenManager manager = new SSOTokenManager();
			try {
				manager.directory.load(in);
				in.close();
			} catch (IOException e) {
				throw new SSOException(e.getMessage());
			}
			instance = manager;
		}
		return instance;
	}

	/**
	 * The directory's setting of that name, or null.
	 */
	public String getSetting(String name) {
		return directory.getProperty(name);
	}

	/**
	 * Signs the user in when the password is the one of user.NAME.password.
	 */
	public SSOToken createSSOToken(String user, String password) throws SSOException {
		if (password == null || !password.equals(getSetting("user." + user + ".password"))) {
			throw new SSOException("sign-in refused for " + user);
		}
		SSOToken token = new SSOToken(user);
		tokens.add(token);
		return token;
	}

	public boolean isValidToken(SSOToken token) {
		return tokens.contains(token);
	}

	public void validateToken(SSOToken token) throws SSOException {
		if (!isValidToken(token)) {
			throw new SSOException("the token is not valid");
		}
	}

	public void destroyToken(SSOToken token) {
		tokens.remove(token);
	}
}
