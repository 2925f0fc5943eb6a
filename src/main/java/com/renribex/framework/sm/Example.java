package com.renribex.framework.sm;

import com.iplanet.sso.SSOTokenManager;
import com.renribex.framework.sm.logoff.LogoffImpl;
import com.renribex.framework.sm.validate.PurviewValidatorImpl;
import com.renribex.framework.sm.validate.TokenCensorImpl;
import com.renribex.framework.sm.validate.TokenImpl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The web front end's part: signs a user of access-manager.properties in, keeps the token in the
 * session, and asks the token censor and the purview validator before each transaction request
 * (servlet path /txDriver.do); then signs the user out.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		TokenCensorImpl censor = new TokenCensorImpl();
		PurviewValidatorImpl validator = new PurviewValidatorImpl();

		HttpSession session = signIn("alice", "alice-pw");
		HttpServletRequest granted = transaction(session, "QUOTE000001");
		System.out.println("alice, QUOTE000001: token " + censor.isValidToken(granted)
				+ ", purview " + validator.validate(granted));
		HttpServletRequest ungranted = transaction(session, "PAY00000001");
		System.out.println("alice, PAY00000001: token " + censor.isValidToken(ungranted)
				+ ", purview " + validator.validate(ungranted));

		HttpServletRequest anonymous = transaction(session(), "QUOTE000001");
		System.out.println("no sign-in, QUOTE000001: token " + censor.isValidToken(anonymous));

		new LogoffImpl().logoff(granted);
		System.out.println("after logoff: token attribute " + session.getAttribute("token")
				+ ", token " + censor.isValidToken(transaction(session, "QUOTE000001")));
	}

	/**
	 * A new session, signed in: the token of the directory's sign-in kept as "token".
	 */
	static HttpSession signIn(String user, String password) throws Exception {
		HttpSession session = session();
		TokenImpl token = new TokenImpl();
		token.set(SSOTokenManager.getInstance().createSSOToken(user, password));
		session.setAttribute("token", token);
		return session;
	}

	/**
	 * A request of the transaction code in that session, as the front end's form posts it.
	 */
	static HttpServletRequest transaction(HttpSession session, String code) {
		Map parameters = new HashMap();
		parameters.put("sys_head.SYS_trans_mode", "0");
		parameters.put("app_head.app_trans_id", code);
		return (HttpServletRequest) Proxy.newProxyInstance(Example.class.getClassLoader(),
				new Class[] { HttpServletRequest.class }, new Web("/txDriver.do", parameters, session));
	}

	static HttpSession session() {
		return (HttpSession) Proxy.newProxyInstance(Example.class.getClassLoader(),
				new Class[] { HttpSession.class }, new Web(null, new HashMap(), null));
	}

	/**
	 * The servlet container's part: a request (servlet path, parameters and session) or a session
	 * (attributes), with only the members that the library calls.
	 */
	static class Web implements InvocationHandler {

		private final String path;

		private final Map values;

		private final HttpSession session;

		Web(String path, Map values, HttpSession session) {
			this.path = path;
			this.values = values;
			this.session = session;
		}

		public Object invoke(Object proxy, Method method, Object[] args) {
			String name = method.getName();
			if (name.equals("getServletPath")) {
				return path;
			}
			if (name.equals("getSession")) {
				return session;
			}
			if (name.equals("getParameter") || name.equals("getAttribute")) {
				return values.get(args[0]);
			}
			if (name.equals("setAttribute")) {
				values.put(args[0], args[1]);
				return null;
			}
			throw new UnsupportedOperationException(name);
		}
	}
}
