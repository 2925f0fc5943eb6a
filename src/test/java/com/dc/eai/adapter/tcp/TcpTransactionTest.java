package com.dc.eai.adapter.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dc.eai.SampleHome;
import com.dc.eai.startup.Bootstrap;
import java.io.File;
import java.net.ConnectException;
import java.net.Socket;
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
        // the connectors are actors: each binds its port in its own thread after the boot returns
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
        return SampleHome.send(7101, body);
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

    private static String pad(String s, int length) {
        StringBuffer sb = new StringBuffer(s);
        while (sb.length() < length) {
            sb.append(' ');
        }
        return sb.toString();
    }
}
