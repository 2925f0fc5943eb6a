package bea.jolt;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for BEA Jolt's remote Tuxedo service (the Tuxedo application can't be had): the call
 * answers as the host's service would, with a reply made from the request: each byte parameter
 * as the status '0' followed by the request's bytes in capitals.
 */
public class JoltRemoteService {
    private final String name;
    private final JoltSession session;
    private final Map parameters = new HashMap();

    public JoltRemoteService(String name, JoltSession session) {
        this.name = name;
        this.session = session;
    }

    public void setBytes(String parameter, byte[] value, int length) {
        byte[] bytes = new byte[length];
        System.arraycopy(value, 0, bytes, 0, length);
        parameters.put(parameter, bytes);
    }

    public void call(Object transaction) {
        if (!session.isOpen()) {
            throw new IllegalStateException("session ended, service " + name);
        }
        Map reply = new HashMap();
        for (Object key : parameters.keySet()) {
            byte[] request = (byte[]) parameters.get(key);
            byte[] answer = new byte[request.length + 1];
            answer[0] = '0';
            for (int i = 0; i < request.length; i++) {
                byte b = request[i];
                answer[i + 1] = b >= 'a' && b <= 'z' ? (byte) (b - 'a' + 'A') : b;
            }
            reply.put(key, answer);
        }
        parameters.clear();
        parameters.putAll(reply);
    }

    public byte[] getBytesDef(String parameter, byte[] defaultValue) {
        byte[] value = (byte[]) parameters.get(parameter);
        return value == null ? defaultValue : value;
    }
}
