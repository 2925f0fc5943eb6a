package com.dc.eai.platform;

import static org.junit.Assert.assertTrue;

import com.dc.eai.component.ComponentManagerGetter;
import com.dc.eai.platform.plugins.svc_mgr.ServiceManagerImpl;
import com.dc.eai.startup.Bootstrap;
import java.io.File;
import org.junit.Test;

/**
 * The program's start over the sample home (each test class runs in its own JVM, since the
 * component manager can be set once only).
 */
public class BootRelayTest {

    @Test
    public void bootRegistersTheServiceManager() throws Exception {
        System.setProperty("EAI_HOME", new File("home").getAbsolutePath());
        Bootstrap.main(new String[0]);

        Object sm = ComponentManagerGetter.getManager().getComponent("service-manager");
        assertTrue(String.valueOf(sm), sm instanceof ServiceManagerImpl);
        assertTrue(ComponentManagerGetter.getManager().getComponent("urn:obj:sys:server-actor-executor")
                instanceof ActorExecutor);
    }
}
