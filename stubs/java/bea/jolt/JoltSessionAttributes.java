package bea.jolt;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for BEA Jolt's session attributes (the Jolt client library can't be had): the named
 * settings of a session, such as APPADDRESS.
 */
public class JoltSessionAttributes {
    private final Map values = new HashMap();

    public void setString(String name, String value) {
        values.put(name, value);
    }

    String getString(String name) {
        return (String) values.get(name);
    }
}
