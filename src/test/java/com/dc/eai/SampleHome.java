package com.dc.eai;

import static org.junit.Assert.assertEquals;

import com.dc.eai.startup.Bootstrap;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.util.Arrays;

/**
 * Boots the sample home in this JVM, as README's start does, and talks to its TCP connectors.
 */
public class SampleHome {

    /**
     * Boots the home once per JVM and waits until the connectors on the given ports accept: the
     * connectors are actors, and each binds its port in its own thread after the boot returns.
     */
    public static void start(int... ports) throws Exception {
        if (System.getProperty("EAI_HOME") == null) {
            System.setProperty("EAI_HOME", new File("home").getAbsolutePath());
            Bootstrap.main(new String[0]);
        }
        for (int port : ports) {
            for (int tries = 0;; tries++) {
                try {
                    new Socket("127.0.0.1", port).close();
                    break;
                } catch (ConnectException e) {
                    if (tries == 300) {
                        throw e;
                    }
                    Thread.sleep(100);
                }
            }
        }
    }

    /**
     * Sends a text body (ISO-8859-1) and returns the reply's body as text.
     */
    public static String send(int port, String body) throws Exception {
        return new String(send(port, body.getBytes("ISO-8859-1")), "ISO-8859-1");
    }

    /**
     * Sends a body with its 4-byte length and returns the reply's body.
     */
    public static byte[] send(int port, byte[] body) throws Exception {
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        new DataOutputStream(request).writeInt(body.length);
        request.write(body);
        byte[] bytes = exchange(port, request.toByteArray(), false);
        int length = ((bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16) | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
        assertEquals(bytes.length - 4, length);
        return Arrays.copyOfRange(bytes, 4, bytes.length);
    }

    /**
     * Sends the bytes as they are, half-closes when asked, and returns all that comes back until
     * the server closes. Waits for a port that a connector has yet to bind (a probe that connects
     * and closes would be dispatched as an empty request).
     */
    public static byte[] exchange(int port, byte[] request, boolean halfClose) throws Exception {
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
            socket.getOutputStream().write(request);
            if (halfClose) {
                socket.shutdownOutput();
            }
            return socket.getInputStream().readAllBytes();
        } finally {
            socket.close();
        }
    }

    /**
     * Sends the request in two writes with a pause between, as a network may deliver it, and
     * returns all that comes back until the server closes.
     */
    public static byte[] exchangeInTwoParts(int port, byte[] first, byte[] rest) throws Exception {
        Socket socket = new Socket("127.0.0.1", port);
        socket.setTcpNoDelay(true);
        socket.setSoTimeout(20000);
        try {
            OutputStream out = socket.getOutputStream();
            out.write(first);
            out.flush();
            Thread.sleep(300);
            out.write(rest);
            return socket.getInputStream().readAllBytes();
        } finally {
            socket.close();
        }
    }
}
