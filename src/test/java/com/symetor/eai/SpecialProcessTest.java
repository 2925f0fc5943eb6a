package com.symetor.eai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dc.eai.SampleHome;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The EAIH channel, whose special process fills the context from the EAIH header and names the
 * transaction by its service_name, and the IPSS and Uniform server adapters: the first reads the
 * EAIH reply's header into the context, the second encrypts the whole message for the security
 * device's node.
 */
public class SpecialProcessTest {
    private static final String HEADER = "<service_version>1</service_version><sender_node_id>0000008312</sender_node_id>"
            + "<sender_trace_no>T1</sender_trace_no><sender_sys_type>EAIH</sender_sys_type>"
            + "<original_node_id>0000008312</original_node_id><original_trace_no>T1</original_trace_no>"
            + "<original_sys_type>EAIH</original_sys_type><branch_id>001</branch_id><pkg_type>RQ</pkg_type>";

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("algorithm.dcc", "001");
        SampleHome.start(7101, 7105, 7201, 7202, 7203);
    }

    private static String eaih(String header) throws Exception {
        return SampleHome.send(7201, "<Transaction><Transaction_Header>" + header + "</Transaction_Header>"
                + "<Transaction_Body><request><name>Alice</name><amount>5000.00</amount></request><response/>"
                + "</Transaction_Body></Transaction>");
    }

    @Test
    public void eaihChannelNamesTheTransactionByTheHeadersServiceName() throws Exception {
        assertEquals("0Hello, Alice                            00000100.00large",
                eaih("<service_name>EHXQUOTE</service_name>" + HEADER));
    }

    @Test
    public void eaihChannelAnswersTheSystemErrorWhenARequiredHeaderFieldIsMissing() throws Exception {
        String reply = eaih("<service_name>EHXQUOTE</service_name>");
        assertTrue(reply, reply.contains("<data name=\"errCode\">") && reply.contains("channel_identify_tran_error"));
    }

    @Test
    public void ipssServerReadsTheEaihReplysHeaderStatus() throws Exception {
        assertEquals("0ALICE               ", SampleHome.send(7101, "IPSSCAPS001Alice               "));
    }

    @Test
    public void uniformServerEncryptsTheWholeMessageForTheRemoteNode() throws Exception {
        assertEquals("0ALICE               ", SampleHome.send(7101, "UNIFCAPS001Alice               "));
    }
}
