package com.dc.eai.dispatch.passthrough;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dc.eai.SampleHome;
import com.dc.eai.component.ComponentManagerGetter;
import com.dc.eai.dispatch.Dispatch;
import java.io.File;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The sample home's pass-through: passthrough-connector (7111) hands the request as it is to
 * passthrough-dispatcher, whose backend-adapter sends it to the back end (7102); the back end's
 * reply comes back as it is.
 */
public class PassThroughDispatchTest {

    private static final String REQUEST = "QUOTE000001Alice               00000050.00";

    /** A special process that marks the reply, named by src/test/components/marked-passthrough. */
    public static class Marking extends DefaultSpecialProcess {
        public Object beforeSendResponse(Object data) {
            return ("*" + new String((byte[]) data)).getBytes();
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        SampleHome.start();
    }

    @Test
    public void requestComesBackAsTheBackEndsReply() throws Exception {
        String backEnd = SampleHome.send(7102, REQUEST);
        assertTrue(backEnd, backEnd.startsWith("0Hello, Alice "));
        assertEquals(backEnd, SampleHome.send(7111, REQUEST));
    }

    @Test
    public void theLoaderSetsTheSpecialProcessThatTheConfigNames() throws Exception {
        String backEnd = SampleHome.send(7102, REQUEST);
        String folder = new File("src/test/components/marked-passthrough").getAbsolutePath();
        SampleHome.send(7112, "start " + folder);
        Dispatch marked = (Dispatch) ComponentManagerGetter.getManager().getComponent("marked-passthrough");
        byte[] reply = (byte[]) marked.doDispatch(REQUEST.getBytes());
        assertEquals("*" + backEnd, new String(reply));
    }
}
