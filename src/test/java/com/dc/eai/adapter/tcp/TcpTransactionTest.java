package com.dc.eai.adapter.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dc.eai.startup.Bootstrap;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The sample home's fixed-format transaction over TCP: front connector, teller channel, atom
 * service, back-end server adapter, TCP adapter, back-end connector and channel, composite flow,
 * and the reply back the same way.
 */
public class TcpTransactionTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("EAI_HOME", new File("home").getAbsolutePath());
        Bootstrap.main(new String[0]);
        waitForConnectors();
    }

    /**
     * The connectors are actors: each binds its port in its own thread after the boot returns.
     */
    public static void waitForConnectors() throws Exception {
        for (int port : new int[] {7101, 7102}) {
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

    private static String send(String body) throws Exception {
        Socket socket = new Socket("127.0.0.1", 7101);
        socket.setSoTimeout(20000);
        try {
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            out.writeInt(body.length());
            out.write(body.getBytes("ISO-8859-1"));
            out.flush();
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0;) {
                reply.write(buf, 0, n);
            }
            byte[] bytes = reply.toByteArray();
            int length = ((bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16) | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
            assertEquals(bytes.length - 4, length);
            return new String(bytes, 4, length, "ISO-8859-1");
        } finally {
            socket.close();
        }
    }

    @Test
    public void quoteTakesEachBranchOfTheBackEndFlow() throws Exception {
        String small = send("QUOTE000001Alice               00000050.00");
        assertEquals("0" + pad("Hello, Alice", 40) + "00000000.50" + "small", small);

        String large = send("QUOTE000001Bob                 00005000.00");
        assertEquals("0" + pad("Hello, Bob", 40) + "00000100.00" + "large", large);
    }

    @Test
    public void unknownTransactionGetsTheSystemErrorReply() throws Exception {
        String reply = send("NOPE0000001Bob                 00005000.00");
        assertEquals(100, reply.length());
        assertTrue(reply, reply.startsWith(pad("system.channel_identify_tran_error", 40)));
    }

    @Test
    public void quotesSentAtOnceEachGetTheirOwnReply() throws Exception {
        ExecutorService senders = Executors.newFixedThreadPool(20);
        List<Future<String>> replies = new ArrayList<Future<String>>();
        for (int i = 0; i < 20; i++) {
            final String name = "User" + i;
            replies.add(senders.submit(new Callable<String>() {
                public String call() throws Exception {
                    return send("QUOTE000001" + pad(name, 20) + "00000050.00");
                }
            }));
        }
        for (int i = 0; i < 20; i++) {
            assertEquals("0" + pad("Hello, User" + i, 40) + "00000000.50" + "small", replies.get(i).get());
        }
        senders.shutdown();
    }

    private static String pad(String s, int length) {
        StringBuffer sb = new StringBuffer(s);
        while (sb.length() < length) {
            sb.append(' ');
        }
        return sb.toString();
    }
}
