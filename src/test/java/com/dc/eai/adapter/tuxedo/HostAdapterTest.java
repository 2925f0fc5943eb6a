package com.dc.eai.adapter.tuxedo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dc.eai.SampleHome;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The host adapters behind atom services, each reached from the teller channel: Tuxedo through
 * JNI (TuxedoAdapter and TuxedoBranchAdapter) and through Jolt, and BusinessWare's socket and
 * Tuxedo output ports. The hosts are the stand-ins (stubs/), whose services answer the status 0
 * and the request in capitals; the BusinessWare adapters run only inside the process model that
 * bw-front-connector hands to.
 */
public class HostAdapterTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // as home/bin/startup.sh sets it for the JNI TuxedoAdapter
        System.setProperty("algorithm.dcc", "001");
        SampleHome.start(7164, 7101);
    }

    @Test
    public void tuxedoJniAnswersThroughItsFml32Buffers() throws Exception {
        assertEquals("0TUXEDO00001ALICE               ", SampleHome.send(7164, "TUXEDO00001Alice               "));
    }

    @Test
    public void tuxedoBranchAnswersThroughItsMessageField() throws Exception {
        assertEquals("0TUXBRANCH01EVE                 ", SampleHome.send(7164, "TUXBRANCH01Eve                 "));
    }

    @Test
    public void joltAnswersThroughItsSession() throws Exception {
        assertEquals("0JOLT0000001BOB                 ", SampleHome.send(7164, "JOLT0000001Bob                 "));
    }

    @Test
    public void businessWareSocketPortAnswers() throws Exception {
        assertEquals("0BWSOCKET001CAROL               ", SampleHome.send(7164, "BWSOCKET001Carol               "));
    }

    @Test
    public void businessWareTuxedoPortAnswers() throws Exception {
        assertEquals("0BWTUXEDO001DAN                 ", SampleHome.send(7164, "BWTUXEDO001Dan                 "));
    }

    @Test
    public void businessWareAdapterOutsideTheProcessModelFails() throws Exception {
        String reply = SampleHome.send(7101, "BWSOCKET001Carol               ");
        assertTrue(reply, reply.startsWith("system.service_execute_error"));
    }
}
