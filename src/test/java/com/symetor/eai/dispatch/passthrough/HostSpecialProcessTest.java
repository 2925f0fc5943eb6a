package com.symetor.eai.dispatch.passthrough;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dc.eai.SampleHome;
import com.dc.eai.component.ComponentManagerGetter;
import com.dc.eai.dispatch.Context;
import com.dc.eai.dispatch.Dispatch;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The pass-through dispatcher host-passthrough-dispatcher (behind port 7221), whose special process
 * reads the teller, branch and transaction of the EBCDIC host header into the Context before the
 * request goes as it is to Tuxedo (tuxedo-adapter, which sends them along).
 */
public class HostSpecialProcessTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("algorithm.dcc", "001");
        SampleHome.start(7221);
    }

    @Test
    public void theHeadersTellerBranchAndTransactionGoIntoTheContext() throws Exception {
        // bytes 21-29 the branch, 35-43 the transaction (3 + 4 + 2), 47-58 the teller
        String head = String.format("%-21s%-14s%-12s%-12s", "0000000001", "BR0000001", "HSCAPS01", "T00000000042");
        byte[] request = (head + "Alice").getBytes("Cp037");
        System.arraycopy("Alice".getBytes("ISO-8859-1"), 0, request, head.length(), 5);
        Dispatch dispatcher = (Dispatch) ComponentManagerGetter.getManager().getComponent("host-passthrough-dispatcher");

        byte[] reply = (byte[]) dispatcher.doDispatch(request);
        String text = new String(reply, "ISO-8859-1");
        assertTrue(text, text.startsWith("0") && text.endsWith("ALICE"));
        assertEquals("BR0000001", Context.getInstance().getBranchId());
        assertEquals("HSCAPS01", Context.getInstance().getTranName());
        assertEquals("T00000000042", Context.getInstance().getProperty("INM_TELLER_ID"));

        try {
            dispatcher.doDispatch("HSCAPS01".getBytes("Cp037"));
            fail("a request shorter than the header");
        } catch (IllegalArgumentException e) {
            assertEquals("HSCAPS01", Context.getInstance().getTranName());
        }
    }
}
