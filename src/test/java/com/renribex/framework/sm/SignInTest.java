/*
 * Signs users in through Example and builds requests for a transaction code. PurviewValidatorImpl
 * checks those requests for the user's granted transactions, and TokenCensorImpl checks them for a
 * session token. LogoffImpl clears that token, after which the same session no longer passes the
 * censor.
 */
package com.renribex.framework.sm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renribex.framework.sm.logoff.LogoffImpl;
import com.renribex.framework.sm.validate.PurviewValidatorImpl;
import com.renribex.framework.sm.validate.TokenCensorImpl;
import javax.servlet.http.HttpSession;
import org.junit.Test;

/**
 * The sign-in library with the users of access-manager.properties, through the example's requests.
 */
public class SignInTest {

    @Test
    public void validatorGrantsTheUsersTransactionsOnly() throws Exception {
        // Each request pairs the signed-in session with one transaction code. Alice is granted
        // QUOTE000001 but refused PAY00000001.
        HttpSession alice = Example.signIn("alice", "alice-pw");
        PurviewValidatorImpl validator = new PurviewValidatorImpl();
        assertTrue(validator.validate(Example.transaction(alice, "QUOTE000001")));
        assertFalse(validator.validate(Example.transaction(alice, "PAY00000001")));
    }

    @Test
    public void starGrantsEveryTransaction() throws Exception {
        // Admin passes for PAY00000001, the same code that alice is refused.
        HttpSession admin = Example.signIn("admin", "admin-pw");
        assertTrue(new PurviewValidatorImpl().validate(Example.transaction(admin, "PAY00000001")));
    }

    @Test
    public void tokenCensorPassesASignedInSessionUntilLogoff() throws Exception {
        TokenCensorImpl censor = new TokenCensorImpl();
        // A fresh session that never signed in carries no token, so the censor rejects it.
        assertFalse(censor.isValidToken(Example.transaction(Example.session(), "QUOTE000001")));

        HttpSession alice = Example.signIn("alice", "alice-pw");
        assertTrue(censor.isValidToken(Example.transaction(alice, "QUOTE000001")));
        new LogoffImpl().logoff(Example.transaction(alice, "QUOTE000001"));
        // Logoff removes the session's "token" attribute, and without it the censor rejects the
        // same session again.
        assertNull(alice.getAttribute("token"));
        assertFalse(censor.isValidToken(Example.transaction(alice, "QUOTE000001")));
    }
}
