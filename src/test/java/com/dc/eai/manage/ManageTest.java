package com.dc.eai.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dc.eai.SampleHome;
import com.dc.eai.manage.command.SocketClient;
import com.dc.eai.manage.infobean.CmpInfoBean;
import com.dc.eai.manage.infobean.RuntimeInfo;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.util.Map;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The sample home's counters and commands: the components that aop-config.xml proxies count their
 * calls, and the command connector on port 50001 answers SendCommand's requests from the running
 * server's configuration.
 */
public class ManageTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SampleHome.start(7101, 7102, 50001);
    }

    /** Sends data to the port through SendCommand's client and returns the whole reply. */
    private static byte[] exchange(int port, byte[] data) throws Exception {
        SocketClient client = new SocketClient();
        client.setIn(data);
        client.connect(InetAddress.getLoopbackAddress(), port);
        return client.getResult();
    }

    private static void quote(String body) throws Exception {
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(request);
        out.writeInt(body.length());
        out.writeBytes(body);
        exchange(7101, request.toByteArray());
    }

    /** A command as SendCommand frames it: a 10-digit length, then the command. */
    private static String command(String cmd) throws Exception {
        return new String(exchange(50001, (String.format("%010d", cmd.length()) + cmd).getBytes()));
    }

    private static int[] counts(Map map, String name) {
        CmpInfoBean bean = (CmpInfoBean) map.get(name);
        return bean == null ? new int[2] : new int[] {bean.getCount(), bean.getFailcount()};
    }

    @Test
    public void proxiedComponentsCountTheirCallsAndFailures() throws Exception {
        int[] channel = counts(RuntimeInfo.getChannelMap(), "teller-channel");
        int[] service = counts(RuntimeInfo.getServiceMap(), "quote");
        int[] adapter = counts(RuntimeInfo.getAdapterMap(), "backend-adapter");

        quote("QUOTE000001Alice               00000050.00");
        quote("NOPE0000001Bob                 00005000.00");

        // the unknown transaction fails in the channel and reaches no service
        assertEquals(channel[0] + 2, counts(RuntimeInfo.getChannelMap(), "teller-channel")[0]);
        assertEquals(channel[1] + 1, counts(RuntimeInfo.getChannelMap(), "teller-channel")[1]);
        assertEquals(service[0] + 1, counts(RuntimeInfo.getServiceMap(), "quote")[0]);
        assertEquals(adapter[0] + 1, counts(RuntimeInfo.getAdapterMap(), "backend-adapter")[0]);
        assertTrue(command("viewrunservice quote").contains("quote"));
    }

    @Test
    public void commandsAnswerFromTheSampleHome() throws Exception {
        String help = command("help");
        assertTrue(help, help.contains("viewchannel") && help.contains("viewrunservice"));

        String channels = command("viewchannel teller-channel");
        assertTrue(channels, channels.contains("QUOTE000001") && channels.contains("quote"));
        assertTrue(channels, !channels.contains("backend-channel"));

        assertTrue(command("nosuchcommand").contains("[nosuchcommand]"));
    }
}
