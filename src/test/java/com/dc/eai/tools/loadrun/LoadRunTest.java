package com.dc.eai.tools.loadrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dc.eai.SampleHome;
import java.io.File;
import org.junit.Test;

/**
 * LoadRun with the test's worker.properties and the sample home's worker file: NackedWorker
 * dispatches the quote in this JVM's platform, TcpWorker sends it to the front connector.
 */
public class LoadRunTest {

    @Test
    public void everyWorkerRunsItsIterationsWithoutFailure() throws Exception {
        System.setProperty("EAI_HOME", new File("home").getAbsolutePath());
        // NackedWorker boots the platform as its class starts; TcpWorker needs the connectors up
        Class.forName("com.dc.eai.tools.loadrun.NackedWorker");
        SampleHome.start(7101, 7102);

        LoadRun.main(new String[0]);
        Controller controller = Controller.getInstance();
        for (int waits = 0; !controller.wait_finish(1000); waits++) {
            assertTrue("LoadRun still running", waits < 60);
        }
        assertEquals(0, controller.get_fail_tran());
        assertEquals(2 * 5 + 4, controller.get_succ_tran());
    }
}
