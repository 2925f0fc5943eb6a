package com.dc.eai;

import static org.junit.Assert.assertEquals;

import com.dc.eai.startup.Bootstrap;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.Socket;

/**
 * Boots the sample home in this JVM and talks to its TCP connectors: a 4-byte big-endian length,
 * then the body, each way.
 */
public class SampleHome {

    /** Boots home/; its connectors bind their ports in their own threads after this returns. */
    public static void boot() throws Exception {
        System.setProperty("EAI_HOME", new File("home").getAbsolutePath());
        Bootstrap.main(new String[0]);
    }

    /**
     * Sends one request and returns the reply's body; waits for the port to be bound (a probe that
     * connects and closes would be dispatched as an empty request).
     */
    public static String send(int port, String body) throws Exception {
        Socket socket = null;
        for (int tries = 0; socket == null; tries++) {
            try {
                socket = new Socket("127.0.0.1", port);
            } catch (ConnectException e) {
                if (tries == 300) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
        socket.setSoTimeout(20000);
        try {
            byte[] bytes = body.getBytes("ISO-8859-1");
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            out.writeInt(bytes.length);
            out.write(bytes);
            out.flush();
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0;) {
                reply.write(buf, 0, n);
            }
            bytes = reply.toByteArray();
            int length = ((bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16) | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
            assertEquals(bytes.length - 4, length);
            return new String(bytes, 4, length, "ISO-8859-1");
        } finally {
            socket.close();
        }
    }
}
