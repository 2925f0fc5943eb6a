/*
 * Checks the service-manager commands sent as text to port 7112 by looking at how the quote
 * service on the teller channel (7101) answers after each command. The help text lists the two
 * commands. The stop and start answers echo their argument in brackets, and errors name a reason
 * in brackets.
 */
package com.dc.eai.dispatch.servicemonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dc.eai.SampleHome;
import java.io.File;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The sample home's service monitor: monitor-connector (7112) hands the command text to
 * service-monitor, which drives the service-manager component.
 */
public class ServiceMonitorDispatchTest {

    private static final String QUOTE = "QUOTE000001Alice               00000050.00";

    @BeforeClass
    public static void startServer() throws Exception {
        SampleHome.start();
    }

    @Test
    public void stopMakesTheServiceFailAndStartBringsItBack() throws Exception {
        // The help answer must match exactly, line breaks included, so any change to the command
        // list or its wording breaks this assertion.
        assertEquals("start [component path]\nstop [component name]\n", SampleHome.send(7112, "help"));

        // the answers' words are in the platform's charset: the tests read what is in brackets
        assertTrue(SampleHome.send(7112, "stop quote").endsWith(":[quote]\n"));
        // With quote stopped, the channel still answers, but with the dispatch_service_not_found
        // error code instead of a quote.
        String reply = SampleHome.send(7101, QUOTE);
        assertTrue(reply, reply.startsWith("system.dispatch_service_not_found "));

        // Start takes an absolute component folder, and the answer echoes that same absolute path
        // in brackets.
        String folder = new File("home/components/service/quote").getAbsolutePath();
        assertTrue(SampleHome.send(7112, "start " + folder).endsWith(":[" + folder + "]\n"));
        assertTrue(SampleHome.send(7101, QUOTE).startsWith("0Hello, Alice "));
    }

    @Test
    public void startOfAMissingFolderAndStopOfAnUnknownNameAnswerTheError() throws Exception {
        // A folder that does not exist answers with the ServiceManagerException text and the
        // not_component_path reason, not with a start.
        String reply = SampleHome.send(7112, "start " + new File("home/components/service/none").getAbsolutePath());
        assertTrue(reply, reply.contains(":[com.dc.eai.platform.plugins.svc_mgr.ServiceManagerException:") && reply.contains("[not_component_path]"));

        reply = SampleHome.send(7112, "stop none");
        assertTrue(reply, reply.contains("[no_component]"));
    }
}
