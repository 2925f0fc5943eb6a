package host;

import com.dc.eai.config.AdapterConfig;
import com.dc.eai.dispatch.Dispatch;

/**
 * Stand-in for the host system (the bank's core host) that com.symetor.eai.server.special's
 * HostSpecialProcess talks to; the host can't be had. It takes what the special process sends: the
 * sender's node id (10 bytes), a header whose bytes 8 and 9 hold the length of what follows byte 8
 * (big-endian), then the body. It answers the status 0 and the body after a 10-byte header in
 * capitals, or the status 1 when the length doesn't fit.
 */
public class HostSystem implements Dispatch {
    private static final int NODE = 10;
    private static final int HEAD = 10;

    private AdapterConfig config;

    public void setConfig(AdapterConfig config) {
        this.config = config;
    }

    public AdapterConfig getConfig() {
        return config;
    }

    public Object doDispatch(Object request) {
        byte[] in = (byte[]) request;
        if (in.length < NODE + HEAD
                || ((in[NODE + 8] & 0xff) << 8 | (in[NODE + 9] & 0xff)) != in.length - NODE - 8) {
            return new byte[] {'1'};
        }
        byte[] out = new byte[in.length - NODE - HEAD + 1];
        out[0] = '0';
        for (int i = 1; i < out.length; i++) {
            out[i] = (byte) Character.toUpperCase((char) (in[NODE + HEAD + i - 1] & 0xff));
        }
        return out;
    }
}
