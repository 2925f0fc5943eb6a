/*
 * Sends quote requests, an unknown transaction code and twenty concurrent quotes through
 * SampleHome's length-prefixed send to the front connector on port 7101, and compares the
 * fixed-width replies exactly.
 */
package com.dc.eai.adapter.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dc.eai.SampleHome;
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
        // No test here sends to 7102; waiting for it as well means both connectors accept before
        // any test runs.
        SampleHome.start(7101, 7102);
    }

    private static String send(String body) throws Exception {
        return SampleHome.send(7101, body);
    }

    @Test
    public void quoteTakesEachBranchOfTheBackEndFlow() throws Exception {
        // The request is an 11-character code, a 20-character name and an 11-character amount. The
        // reply is status "0", a 40-character greeting, an amount and a branch word: 50.00 gives
        // 0.50 and "small", 5000.00 gives 100.00 and "large".
        String small = send("QUOTE000001Alice               00000050.00");
        assertEquals("0" + pad("Hello, Alice", 40) + "00000000.50" + "small", small);

        String large = send("QUOTE000001Bob                 00005000.00");
        assertEquals("0" + pad("Hello, Bob", 40) + "00000100.00" + "large", large);
    }

    @Test
    public void unknownTransactionGetsTheSystemErrorReply() throws Exception {
        String reply = send("NOPE0000001Bob                 00005000.00");
        // Only the total length and the error code padded to 40 characters are fixed; the other 60
        // characters are not checked.
        assertEquals(100, reply.length());
        assertTrue(reply, reply.startsWith(pad("system.channel_identify_tran_error", 40)));
    }

    @Test
    public void quotesSentAtOnceEachGetTheirOwnReply() throws Exception {
        // Twenty threads each send at once on their own connection. Each reply must carry its own
        // name, so replies crossing between concurrent requests show up as a wrong greeting.
        ExecutorService senders = Executors.newFixedThreadPool(20);
        List<Future<String>> replies = new ArrayList<Future<String>>();
        for (int i = 0; i < 20; i++) {
            final String name = "User" + i;
            replies.add(senders.submit(new Callable<String>() {
                public String call() throws Exception {
                    // Names run from User0 to User19, padded to the 20-character name field.
                    return send("QUOTE000001" + pad(name, 20) + "00000050.00");
                }
            }));
        }
        for (int i = 0; i < 20; i++) {
            assertEquals("0" + pad("Hello, User" + i, 40) + "00000000.50" + "small", replies.get(i).get());
        }
        senders.shutdown();
    }

    /**
     * Right-pads with spaces to the given width; a longer string comes back unchanged, not cut.
     */
    private static String pad(String s, int length) {
        StringBuffer sb = new StringBuffer(s);
        while (sb.length() < length) {
            sb.append(' ');
        }
        return sb.toString();
    }
}
