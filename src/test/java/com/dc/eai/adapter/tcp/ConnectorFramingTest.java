package com.dc.eai.adapter.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dc.eai.SampleHome;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The sample transaction through the EAITCP, ACE and pass-EAI connectors, each in its own framing
 * in front of the same front dispatcher, and through the pass-standard adapter that sends it on
 * to the EAITCP connector.
 */
public class ConnectorFramingTest {
    private static final String QUOTE = "QUOTE000001Alice               00000050.00";
    private static final String REPLY = "0Hello, Alice                            00000000.50small";

    @BeforeClass
    public static void startServer() throws Exception {
        SampleHome.start(7161, 7162, 7163, 7101, 7102);
    }

    @Test
    public void eaiTcpTakesATenDigitLengthAndRepliesWithoutOne() throws Exception {
        byte[] reply = SampleHome.exchange(7161, ("0000000042" + QUOTE).getBytes("ISO-8859-1"), false);
        assertEquals(REPLY, new String(reply, "ISO-8859-1"));
    }

    @Test
    public void eaiTcpClosesOnABadLengthHeader() throws Exception {
        assertEquals(0, SampleHome.exchange(7161, "00042".getBytes("ISO-8859-1"), true).length);
        assertEquals(0, SampleHome.exchange(7161, "00000000x2hello".getBytes("ISO-8859-1"), true).length);
        assertEquals(0, SampleHome.exchange(7161, "0000000100hello".getBytes("ISO-8859-1"), true).length);
    }

    @Test
    public void eaiTcpTakesALengthHeaderThatArrivesInTwoParts() throws Exception {
        byte[] reply = SampleHome.exchangeInTwoParts(7161, "00000".getBytes("ISO-8859-1"), ("00042" + QUOTE).getBytes("ISO-8859-1"));
        assertEquals(REPLY, new String(reply, "ISO-8859-1"));
    }

    @Test
    public void aceTakesABodyThatArrivesInTwoParts() throws Exception {
        byte[] reply = SampleHome.exchangeInTwoParts(7162, ("\u0002\u0000\u0000\u0000\u002a" + QUOTE.substring(0, 40)).getBytes("ISO-8859-1"),
                QUOTE.substring(40).getBytes("ISO-8859-1"));
        assertEquals("\u0002\u0000\u0000\u0000\u0039" + REPLY, new String(reply, "ISO-8859-1"));
    }

    @Test
    public void aceTakesATypeByteAndBinaryLengthAndRepliesInKind() throws Exception {
        byte[] reply = SampleHome.exchange(7162, ("\u0002\u0000\u0000\u0000\u002a" + QUOTE).getBytes("ISO-8859-1"), false);
        assertEquals("\u0002\u0000\u0000\u0000\u0039" + REPLY, new String(reply, "ISO-8859-1"));
    }

    @Test
    public void passStandardAdapterSendsTheRequestAsItIsAndTakesOneRead() throws Exception {
        // PASSQUOTE01 goes through pass-server, whose header is EAITCP's length, to 7161
        byte[] reply = SampleHome.send(7101, "PASSQUOTE01Alice               00000050.00".getBytes("ISO-8859-1"));
        assertEquals(REPLY, new String(reply, "ISO-8859-1"));
    }

    @Test
    public void passEaiTakesTheBodyUpToTheHalfClose() throws Exception {
        byte[] reply = SampleHome.exchange(7163, QUOTE.getBytes("ISO-8859-1"), true);
        assertEquals(REPLY, new String(reply, "ISO-8859-1"));
        // an empty request gets the channel's system error, not a former request's reply
        String empty = new String(SampleHome.exchange(7163, new byte[0], true), "ISO-8859-1");
        assertTrue(empty, empty.startsWith("system."));
    }
}
