package com.renribex.framework.sm.validate;

/**
 * The sign-in token kept in the session as "token": it holds the SSOToken of the signed-in user.
 */
public class TokenImpl implements TokenInterface {

	private Object token;

	public void set(Object object) {
		token = object;
	}

	public Object get() {
		return token;
	}
}
