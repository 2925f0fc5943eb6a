/*
 * Checks the lookups both enumerations offer: getEnum takes a name string or an int value and
 * returns the shared constant, or null when nothing matches, and getEnumList returns the full
 * list.
 */
package com.dc.eai.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.dc.eai.service.ServiceResultStatus;
import org.junit.Test;

/**
 * The configuration readers turn XML names into these enumerations.
 */
public class ConfigEnumTest {

    @Test
    public void looksUpByNameAndValue() {
        assertSame(ServiceType.REMOTE_SERVICE, ServiceType.getEnum("remote"));
        assertEquals(1, ServiceType.getEnum("composite").getValue());
        assertNull(ServiceType.getEnum("nope"));
        // ServiceType has exactly four constants; adding or removing one changes this count.
        assertEquals(4, ServiceType.getEnumList().size());

        assertSame(ServiceResultStatus.FAIL_AFTER_REQUEST,
                ServiceResultStatus.getEnum(ServiceResultStatus.FAIL_AFTER_VALUE));
        // ServiceResultStatus also maps its Chinese display label to a constant.
        assertSame(ServiceResultStatus.SUCCESS, ServiceResultStatus.getEnum("成功"));
        // An int with no matching status yields null rather than an exception.
        assertNull(ServiceResultStatus.getEnum(99));
    }
}
