package com.dc.eai.integrtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dc.eai.SampleHome;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The teller server adapter (TLRTRANSFER through teller-server to the teller back end on 7211,
 * whose msgid it reads), the ACE channel with 4-byte transaction codes (7212) and the standard
 * channel and server adapter (7213, tran1010002 through std-server).
 */
public class TellerAceStandardLoaderTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SampleHome.start(7101, 7102, 7105, 7211, 7213);
    }

    @Test
    public void tellerServerTakesTheBackEndsMsgid() throws Exception {
        String reply = SampleHome.send(7101, "TLRTRANSFERAlice               00000050.00");
        assertEquals("0Transferred, Alice                      ", reply);
    }

    @Test
    public void aceChannelTakesAFourByteCode() throws Exception {
        String quote = "QUOTAlice               00005000.00";
        byte[] reply = SampleHome.exchange(7212, ("\u0002\u0000\u0000\u0000\u0023" + quote).getBytes("ISO-8859-1"), false);
        assertEquals("\u0002\u0000\u0000\u0000\u0039" + "0Hello, Alice                            00000100.00large",
                new String(reply, "ISO-8859-1"));
    }

    @Test
    public void standardChannelAndServerQuote() throws Exception {
        String f = "<data name=\"%s\"><field type=\"%s\" length=\"20\" scale=\"2\">%s</field></data>";
        String reply = SampleHome.send(7213, "<service><body>" + String.format(f, "name", "string", "Alice")
                + String.format(f, "amount", "double", "5000.00") + "</body></service>");
        assertTrue(reply, reply.contains("Hello, Alice</field>") && reply.contains(">100.0</field>"));
    }
}
