/*
 * Starts the platform and its HTTP entries in one JVM through jetty.xml, then calls the quote
 * service Csvr0002 in several ways: over RMI, over HTTP, through dispatchers and in process. Every
 * call goes through assertQuote, which checks the same greeting, fee and level. An RMI stub for an
 * unbound name, and a component that cannot execute, must fail. The HTTPConnector test calls
 * quote-http with its own amount and expects its own numbers.
 */
package com.dc.eai.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.dc.eai.SampleHome;
import com.dc.eai.component.ComponentManagerGetter;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.data.FieldAttr;
import com.dc.eai.data.FieldType;
import com.dc.eai.dispatch.Dispatch;
import com.dc.eai.entry.api.ServiceInvokeImpl;
import com.dc.eai.entry.api.ServiceInvokeImplTest;
import com.dc.eai.entry.client.BootStrap;
import com.dc.eai.entry.client.Example;
import com.dc.eai.entry.client.ServiceManager;
import com.dc.eai.entry.client.ServiceRMIStub;
import com.dc.eai.entry.rmi.EntryConfig;
import com.dc.eai.service.Service;
import com.dc.eai.service.ServiceResult;
import com.dc.eai.service.ServiceResultStatus;
import com.dc.exception.SystemException;
import java.io.File;
import org.eclipse.jetty.xml.XmlConfiguration;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The service entries of the sample home, started as home/conf/jetty.xml starts them (the platform
 * and the HTTP entries in one JVM): RMI and HTTP through the client stubs, the HTTP service entry
 * through the platform's RemoteServiceHttpAdapter, the secure one through
 * SecurityRemoteServiceHttpAdapter, HTTPConnector through the platform's HTTPAdapter, and the
 * in-process API.
 */
public class ServiceEntryTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // EAI_HOME is set before jetty.xml runs, so that the configuration it starts finds the
        // sample home.
        System.setProperty("EAI_HOME", new File("home").getAbsolutePath());
        // XmlConfiguration.main applies jetty.xml as if from the command line, starting the HTTP
        // entries before SampleHome opens the RMI ports.
        XmlConfiguration.main(new File("home/conf/jetty.xml").getAbsolutePath());
        // Ports 7141 and 7142 are started here; the RMI stub test connects to 7141.
        SampleHome.start(7141, 7142);
    }

    /**
     * The result must be SUCCESS. Greeting and level are compared trimmed, since they are
     * fixed-width strings. The fee goes through String.valueOf(double), so it must be written as
     * Java prints it, for example "0.12" or "40.0", not "40.00".
     */
    private static void assertQuote(String greeting, String fee, String level, ServiceResult result) {
        assertEquals(ServiceResultStatus.SUCCESS, result.status());
        CompositeData out = result.getOutput();
        assertEquals(greeting, out.getField("greeting").strValue().trim());
        assertEquals(fee, String.valueOf(out.getField("fee").doubleValue()));
        assertEquals(level, out.getField("level").strValue().trim());
    }

    @Test
    public void rmiClientCallsTheServiceThroughTheRegistry() throws Exception {
        // BootStrap reads the client configuration from home/client before Example looks up the
        // service. The HTTP client test loads it the same way.
        BootStrap.getInstance().load(new File("home/client").toURI().toURL());
        Example example = new Example();
        assertQuote("Hello, Branch 123", "0.12", "small", example.getService("Csvr0002").execute(example.createData()));
    }

    @Test
    public void rmiStubOfAnUnboundNameFails() throws Exception {
        // The stub is built by hand for a name that the registry on 7141 does not hold.
        EntryConfig config = new EntryConfig();
        config.setHost("127.0.0.1");
        config.setPort("7141");
        config.setServiceName("NoSuchService");
        try {
            new ServiceRMIStub(config).execute(new CompositeData());
            // fail() throws an AssertionError, which the SystemException catch does not take, so
            // the test fails if execute returns at all.
            fail();
        } catch (SystemException e) {
            // the registry has no such name
        }
    }

    @Test
    public void apiRunsTheServiceInProcess() {
        // ServiceInvokeImpl finds the component by name in this JVM and runs it, with no network
        // in between.
        assertQuote("Hello, Branch 123", "0.12", "small",
                new ServiceInvokeImpl().execute("Csvr0002", ServiceInvokeImplTest.createData()));
        // a component without execute: an error result
        assertEquals(ServiceResultStatus.ERROR, new ServiceInvokeImpl().execute("remote-dispatcher", ServiceInvokeImplTest.createData()).status());
    }

    @Test
    public void remoteServiceAdapterCallsTheHttpServiceEntry() {
        CompositeData request = ServiceInvokeImplTest.createData();
        // The servicename field tells the remote dispatcher which service the HTTP service entry
        // is to run.
        request.addField("servicename", field("Csvr0002"));
        Dispatch dispatcher = (Dispatch) ComponentManagerGetter.getManager().getComponent("remote-dispatcher");
        assertQuote("Hello, Branch 123", "0.12", "small", (ServiceResult) dispatcher.doDispatch(request));
    }

    @Test
    public void httpClientCallsTheServiceEntry() throws Exception {
        BootStrap.getInstance().load(new File("home/client").toURI().toURL());
        Example example = new Example();
        CompositeData request = example.createData();
        request.addField("servicename", field("Csvr0002"));
        // Csvr0002-http is the client-side name of the HTTP route to the same service. The request
        // carries the servicename field as well.
        assertQuote("Hello, Branch 123", "0.12", "small", ServiceManager.getInstance().getService("Csvr0002-http").execute(request));
    }

    /** A request with none of Field2Encrypt.xml's fields passes DataProcess on both sides as it is. */
    @Test
    public void securityRemoteServiceAdapterCallsTheSecureHttpServiceEntry() {
        // The SYS_HEAD source and destination branch fields go on the request that the secure
        // adapter receives.
        CompositeData head = new CompositeData();
        head.addField("SOURCE_BRANCH_NO", field("0999"));
        head.addField("DEST_BRANCH_NO", field("0999"));
        CompositeData request = ServiceInvokeImplTest.createData();
        request.addStruct("SYS_HEAD", head);
        request.addField("servicename", field("Csvr0002"));
        Dispatch dispatcher = (Dispatch) ComponentManagerGetter.getManager().getComponent("security-remote-dispatcher");
        assertQuote("Hello, Branch 123", "0.12", "small", (ServiceResult) dispatcher.doDispatch(request));
    }

    @Test
    public void httpAdapterReachesTheBackEndThroughHttpConnector() {
        CompositeData request = new CompositeData();
        request.addField("trancode", field("QUOTE000001"));
        request.addField("name", field("Carol"));
        // An amount of 2000.0 gives a fee of 40.0 and the level large, as the assertion below
        // expects from the back end.
        Field amount = new Field(new FieldAttr(FieldType.FIELD_DOUBLE, 12, 2));
        amount.setValue(2000.0);
        request.addField("amount", amount);
        Service service = (Service) ComponentManagerGetter.getManager().getComponent("quote-http");
        assertQuote("Hello, Carol", "40.0", "large", service.execute(request));
    }

    /**
     * Every string field built here has a fixed length of 20, whatever the length of its value.
     */
    private static Field field(String value) {
        Field field = new Field(new FieldAttr(FieldType.FIELD_STRING, 20));
        field.setValue(value);
        return field;
    }
}
