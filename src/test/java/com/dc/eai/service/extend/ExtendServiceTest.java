package com.dc.eai.service.extend;

import static org.junit.Assert.assertEquals;

import com.dc.eai.SampleHome;
import java.io.File;
import org.junit.Test;

/**
 * An extend service as a user adds one to the running sample home: the folder
 * src/test/components/quote-extend, started through the service monitor (7112) in place of the
 * atom service quote, has ExtendServiceLoader create the class that its configuration names, and
 * the teller channel's request (7101) runs it.
 */
public class ExtendServiceTest {

    @Test
    public void theLoaderCreatesTheConfiguredClassAndARequestRunsIt() throws Exception {
        SampleHome.start();
        SampleHome.send(7112, "stop quote");
        SampleHome.send(7112, "start " + new File("src/test/components/quote-extend").getAbsolutePath());

        String reply = SampleHome.send(7101, "QUOTE000001Alice               00000050.00");
        assertEquals("0Hi, Alice" + "                               " + "00000050.00extnd", reply);
    }
}
