/*
 * Starts the sample home once on four ports, then sends each request either as bytes to one of
 * those ports or as a String to a dispatcher looked up by name. Each reply is unpacked with the
 * package mode for its format, and the test checks named fields. Two helpers do the shared work:
 * one builds the serialized wire form and the other unpacks a reply into a fresh CompositeData.
 * Every test uses the same running home, and none relies on another test running first.
 */
package com.dc.eai.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dc.eai.SampleHome;
import com.dc.eai.component.ComponentManagerGetter;
import com.dc.eai.conv.InputPacket;
import com.dc.eai.conv.PackageModeFactory;
import com.dc.eai.data.CompositeData;
import com.dc.eai.dispatch.Dispatch;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The sample home's self-evident transactions: XML (port 7103) and serialized (port 7104) requests
 * through self-evident byte channels, an XML string through the string channel's dispatcher, each
 * to the atom service xquote, whose self-evident server adapter sends XML to the back end (port
 * 7105) and its composite flow; XML with a system head, an application head and a body (port
 * 7222, package mode standard-head); and the system-error replies to malformed messages.
 */
public class SelfEvidentChannelTest {

    /**
     * The three %s slots are filled in order with tran_id, name and amount; the tran_id value
     * picks the transaction, so "NOPE" instead of "XQUOTE" leads to the identify error.
     */
    private static final String XQUOTE = "<service><body>"
            + "<data name=\"tran_id\"><field type=\"string\" length=\"6\" scale=\"0\">%s</field></data>"
            + "<data name=\"name\"><field type=\"string\" length=\"20\" scale=\"0\">%s</field></data>"
            + "<data name=\"amount\"><field type=\"double\" length=\"12\" scale=\"2\">%s</field></data>"
            + "</body></service>";

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before any test in the class; the ports passed here must be the ones the tests
        // send to.
        SampleHome.start(7103, 7104, 7105, 7222);
    }

    /**
     * Looks up the package mode by name and unpacks the whole reply with no IOConfig, so it only
     * works for modes whose bytes carry their own names and types.
     */
    private static CompositeData unpack(String mode, byte[] reply) {
        CompositeData data = new CompositeData();
        PackageModeFactory.getFactory().getPackageMode(mode).unpack(new InputPacket(reply), data, null);
        return data;
    }

    /**
     * Writes a 4-byte big-endian field count, then for each field its name length, name bytes,
     * type code, value length and value bytes; for example "tran_id" becomes 00000007 followed by
     * its 7 bytes. writeBytes keeps only the low byte of each char, so names and values must be
     * single-byte text.
     */
    private static byte[] serialized(String[] names, int[] types, String[] values) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(names.length);
        for (int i = 0; i < names.length; i++) {
            out.writeInt(names[i].length());
            out.writeBytes(names[i]);
            out.writeInt(types[i]);
            out.writeInt(values[i].length());
            out.writeBytes(values[i]);
        }
        return bytes.toByteArray();
    }

    @Test
    public void xmlRequestGetsTheComputedReply() throws Exception {
        byte[] reply = SampleHome.send(7103, String.format(XQUOTE, "XQUOTE", "Alice", "50.00").getBytes("UTF-8"));
        CompositeData data = unpack("standard", reply);
        assertEquals("0", data.getField("status").strValue());
        assertEquals("Hello, Alice", data.getField("greeting").strValue());
        assertEquals(0.5, data.getField("fee").doubleValue(), 0.001);
        assertEquals("small", data.getField("level").strValue());
    }

    @Test
    public void xmlWithHeadsGetsTheComputedReply() throws Exception {
        // The lookahead split keeps each delimiter with the piece after it: parts[1] is the
        // tran_id data element, parts[2] the name and parts[3] the amount. This puts tran_id in
        // the system head, name in the application head and amount alone in the body.
        String[] parts = String.format(XQUOTE, "XQUOTE", "Dave", "5000.00").split("(?=<data)|(?=</body>)");
        String request = "<service><sys-header>" + parts[1] + "</sys-header><app-header>" + parts[2]
                + "</app-header><body>" + parts[3] + "</body></service>";
        CompositeData data = unpack("standard-head", SampleHome.send(7222, request.getBytes("UTF-8")));
        assertEquals("Hello, Dave", data.getField("greeting").strValue());
        assertEquals(100.0, data.getField("fee").doubleValue(), 0.001);
        assertEquals("large", data.getField("level").strValue());
    }

    @Test
    public void serializedRequestGetsTheComputedReply() throws Exception {
        // tran_id and name share one type code and amount uses another; the three arrays are
        // matched by index.
        byte[] request = serialized(new String[] {"tran_id", "name", "amount"}, new int[] {7, 7, 6},
                new String[] {"XQUOTE", "Bob", "5000.00"});
        CompositeData data = unpack("serialized", SampleHome.send(7104, request));
        // The serialized greeting is trimmed before comparing, so trailing padding in the reply
        // field does not fail the check.
        assertEquals("Hello, Bob", data.getField("greeting").strValue().trim());
        assertEquals(100.0, data.getField("fee").doubleValue(), 0.001);
        assertEquals("large", data.getField("level").strValue());
    }

    @Test
    public void stringHandedToTheDispatcherGetsAStringReply() throws Exception {
        // Fetched from the component manager the home set up; this dispatcher takes a String and
        // returns a String, which is unpacked here as standard XML.
        Dispatch dispatcher = (Dispatch) ComponentManagerGetter.getManager().getComponent("string-dispatcher");
        Object reply = dispatcher.doDispatch(String.format(XQUOTE, "XQUOTE", "Carol", "2000.00"));
        CompositeData data = unpack("standard", ((String) reply).getBytes("UTF-8"));
        assertEquals("Hello, Carol", data.getField("greeting").strValue());
        assertEquals("large", data.getField("level").strValue());

        // Truncated XML is not thrown back to the caller; the dispatcher still returns a complete
        // message ending in the closing service element and a newline.
        String error = (String) dispatcher.doDispatch("<service><body>");
        assertTrue(error, error.endsWith("</service>\n"));
    }

    @Test
    public void malformedXmlGetsTheSystemErrorReplyAlone() throws Exception {
        // The message stops after an opening data element, so no transaction can be identified and
        // the reply holds the system error.
        byte[] reply = SampleHome.send(7103, "<service><body><data name=\"tran_id\">".getBytes("UTF-8"));
        assertTrue(new String(reply, "UTF-8").endsWith("</service>\n"));
        CompositeData data = unpack("standard", reply);
        assertEquals("system.channel_identify_tran_error", data.getField("errCode").strValue());
    }

    @Test
    public void unknownTransactionGetsTheSystemErrorReply() throws Exception {
        CompositeData data = unpack("standard", SampleHome.send(7103, String.format(XQUOTE, "NOPE", "Dan", "1.00").getBytes("UTF-8")));
        assertEquals("system.channel_identify_tran_error", data.getField("errCode").strValue());
    }

    @Test
    public void malformedSerializedMessageGetsTheWholeErrorMessage() throws Exception {
        // "junk" does not fit the serialized layout, yet the reply still unpacks in that mode; its
        // errCode is trimmed, and errMsg embeds the code in the form checked below.
        byte[] reply = SampleHome.send(7104, "junk".getBytes("ISO-8859-1"));
        CompositeData data = unpack("serialized", reply);
        assertEquals("system.channel_identify_tran_error", data.getField("errCode").strValue().trim());
        String message = data.getField("errMsg").strValue();
        assertTrue(message, message.contains("ErrorCode:[system.channel_identify_tran_error]"));
    }
}
