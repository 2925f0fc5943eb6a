package bea.jolt;

/**
 * Stand-in for BEA Jolt's session with a Tuxedo application (the Jolt client library and its
 * server can't be had): it takes the application address "//host:port" and stays open until
 * endSession.
 */
public class JoltSession {
    private final String address;
    private boolean open = true;

    public JoltSession(JoltSessionAttributes attributes, String user, String role, String userPassword,
            String appPassword) {
        address = attributes.getString("APPADDRESS");
        if (address == null || !address.matches("//[^:]+:\\d+")) {
            throw new IllegalArgumentException("APPADDRESS is not //host:port: " + address);
        }
    }

    public void endSession() {
        open = false;
    }

    boolean isOpen() {
        return open;
    }
}
