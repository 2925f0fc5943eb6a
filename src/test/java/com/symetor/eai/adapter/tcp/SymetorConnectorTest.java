/*
 * Drives the sample platform's channels end to end over local sockets and checks the replies byte
 * for byte. The platform is started once for the class by SampleHome.start, with the algorithm
 * property set and the home directory moved to a temporary folder first. Each test builds its
 * framed request by hand, from fixed-width text, length prefixes, MACs and ciphertext made with
 * the same ciphers the server uses. It then sends the request and takes the reply apart at fixed
 * offsets. Error cases are checked as an empty reply, a closed connection or a thrown exception.
 */
package com.symetor.eai.adapter.tcp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dc.eai.SampleHome;
import com.dc.eai.adapter.AdapterReceiveDataException;
import com.dc.eai.adapter.AdapterSendDataException;
import com.dc.eai.config.AdapterConfig;
import com.dc.security.Cipher;
import com.dc.security.CipherFactory;
import com.symetor.eai.security.CCBSParameters;
import csspui.CSSPCipher;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The sample transaction through the EAIB connector (MAC, encryption and an attachment), the Front
 * adapter and connector (a work port asked for, then the request) and the counter channel, whose
 * special process decrypts and encrypts with the security device under the node ids (as the front
 * and drcd channels' do for XML), and the host
 * server adapter, whose special process sends the node id and the header's length to the host.
 */
public class SymetorConnectorTest {
    /**
     * Fixed-width request of 42 characters: an 11-character code, the name padded to 20, and an
     * 11-character amount; the front work port's prefix "00000042" is this length.
     */
    private static final String QUOTE = "QUOTE000001Alice               00000050.00";
    /**
     * Expected reply of 57 characters: status, greeting padded to 40, an 11-character amount and a
     * 5-character tail.
     */
    private static final String REPLY = "0Hello, Alice                            00000000.50small";
    /**
     * Temporary directory made the user home, so the EAIB test can read the saved attachment from
     * it.
     */
    private static File home;

    @BeforeClass
    public static void startServer() throws Exception {
        // Set before the platform starts, so its ciphers see the value.
        System.setProperty("algorithm.dcc", "001");
        home = Files.createTempDirectory("eaib").toFile();
        // Redirects user.home before start so any file the platform writes lands under the
        // temporary directory.
        System.setProperty("user.home", home.getPath());
        SampleHome.start(7181, 7182, 7187, 7188, 7189, 7190, 7101, 7102, 7105);
    }

    /**
     * Joins the arrays in argument order into one frame, for example head, MAC, body and
     * attachment.
     */
    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    @Test
    public void eaibVerifiesAndDecryptsTheTransactionSavesTheAttachmentAndAnswersInKind() throws Exception {
        // The transaction is encrypted first; the MAC is later computed over this ciphertext, not
        // the plain text.
        byte[] tran = CSSPCipher.symmEnc("N1", 2, QUOTE.getBytes("ISO-8859-1"));
        // Header lines, a blank line, then the content; attachment_length:5 matches the five bytes
        // of "notes".
        byte[] attachment = ("attachment_id:quote\nattachment_format:txt\nattachment_process_type:NORMAL\n"
                + "attachment_has_content:1\nattachment_length:5\n\nnotes").getBytes("ISO-8859-1");
        // Header starting with "00" whose key:value lines end in a blank line; sys_msg_length is
        // the ciphertext length and sys_attachment_msg_length the attachment's byte count.
        byte[] head = ("00sys_node_id:N1\nsys_mac_type:MAC1\nsys_mac_value_length:8\nsys_msg_length:" + tran.length
                + "\nsys_is_encrypted:1\nsys_encrypt_type:DES1\nsys_have_attachment:1\nsys_attachment_msg_length:"
                + attachment.length + "\n\n").getBytes("ISO-8859-1");
        // The frame order is head, 8-byte MAC, encrypted transaction, attachment.
        byte[] message = concat(head, CSSPCipher.mac("N1", 1, tran), tran, attachment);
        byte[] reply = SampleHome.send(7181, message);

        String text = new String(reply, "ISO-8859-1");
        // The body starts two bytes past the first blank line, which ends the reply header.
        int body = text.indexOf("\n\n") + 2;
        // 57 is REPLY's length in characters.
        assertTrue(text.startsWith("00") && text.contains("sys_mac_type:MAC1\n") && text.contains("sys_msg_length:57\n"));
        // The reply body is an 8-byte MAC followed by the encrypted reply, mirroring the request
        // layout.
        byte[] mac = Arrays.copyOfRange(reply, body, body + 8);
        byte[] out = Arrays.copyOfRange(reply, body + 8, reply.length);
        assertTrue(CSSPCipher.macVerify("N1", 1, out, mac));
        assertEquals(REPLY, new String(CSSPCipher.symmDec("N1", 2, out), "ISO-8859-1"));
        // The attachment id and format give the saved name quote.txt under home/file.
        assertEquals("notes", new String(Files.readAllBytes(new File(home, "file/quote.txt").toPath()), "ISO-8859-1"));

        // a MAC that doesn't verify: no reply
        message[head.length] ^= 1;
        // The flipped bit falls in the first MAC byte; the frame is prefixed with its length as a
        // 4-byte big-endian int.
        assertEquals(0, SampleHome.exchange(7181, concat(java.nio.ByteBuffer.allocate(4).putInt(message.length).array(), message), false).length);

        // an attachment to fetch from the file server, which doesn't hold it: no reply
        message = concat(head, CSSPCipher.mac("N1", 1, tran), tran, new String(attachment, "ISO-8859-1")
                .replace("quote\n", "qu0te\n").replace("NORMAL", "EAIA01").getBytes("ISO-8859-1"));
        // Same head, MAC and transaction, but an attachment whose id and process type were
        // rewritten.
        assertEquals(0, SampleHome.exchange(7181, concat(java.nio.ByteBuffer.allocate(4).putInt(message.length).array(), message), false).length);
    }

    @Test
    public void frontAdapterGetsAWorkPortAndSendsTheRequestThroughIt() throws Exception {
        assertEquals(REPLY, SampleHome.send(7101, "FRONTQUOTE1Alice               00000050.00"));
        assertEquals(REPLY, SampleHome.send(7101, "FRONTQUOTE1Alice               00000050.00")); // asks commport again

        Socket socket = new Socket("127.0.0.1", 7182);
        // An 8-digit length, 8, counts the bytes of "trop1000" that follow.
        socket.getOutputStream().write("00000008trop1000".getBytes("ISO-8859-1"));
        // 24 bytes: an 8-digit length, then 16 bytes ("0000trop1000" plus a 4-byte port).
        byte[] answer = new byte[24];
        DataInputStream in = new DataInputStream(socket.getInputStream());
        in.readFully(answer);
        socket.close();
        assertEquals("000000160000trop1000", new String(answer, 0, 20, "ISO-8859-1"));
        // Big-endian int from bytes 20 to 23; for example 00 00 1C 0F gives 7183.
        int port = ((answer[20] & 0xff) << 24) | ((answer[21] & 0xff) << 16) | ((answer[22] & 0xff) << 8) | (answer[23] & 0xff);
        // The connector hands out one of four work ports, 7183 to 7186.
        assertTrue(port >= 7183 && port <= 7186);
        // The work port takes an 8-digit length (42) and then QUOTE.
        byte[] reply = SampleHome.exchange(port, ("00000042" + QUOTE).getBytes("ISO-8859-1"), false);
        // 61 counts the "0000" status plus the 57 bytes of REPLY.
        assertEquals("000000610000" + REPLY, new String(reply, "ISO-8859-1"));

        // not a work-port request, or a length that isn't a number: the connection is closed
        assertEquals(0, SampleHome.exchange(7182, "00000008trop9999".getBytes("ISO-8859-1"), false).length);
    }

    @Test
    public void frontWorkPortTakesALengthThatArrivesInTwoParts() throws Exception {
        Socket socket = new Socket("127.0.0.1", 7182);
        socket.getOutputStream().write("00000008trop1000".getBytes("ISO-8859-1"));
        byte[] answer = new byte[24];
        new DataInputStream(socket.getInputStream()).readFully(answer);
        socket.close();
        // The port is read as on the other test; the 8-digit length is split into "0000" and
        // "0042", which are sent separately.
        byte[] reply = SampleHome.exchangeInTwoParts(java.nio.ByteBuffer.wrap(answer, 20, 4).getInt(),
                "0000".getBytes("ISO-8859-1"), ("0042" + QUOTE).getBytes("ISO-8859-1"));
        assertEquals("000000610000" + REPLY, new String(reply, "ISO-8859-1"));
    }

    /** Requests at once through the short-mode adapter, one per work port of the connector's four. */
    @Test
    public void frontAdapterServesRequestsAtOnce() throws Exception {
        // Four threads, one per work port, so all four requests can be in flight together.
        ExecutorService pool = Executors.newFixedThreadPool(4);
        List<Future<String>> replies = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            replies.add(pool.submit(() -> SampleHome.send(7101, "FRONTQUOTE1Alice               00000050.00")));
        }
        for (Future<String> reply : replies) {
            // Each reply must arrive within 60 seconds, or get throws.
            assertEquals(REPLY, reply.get(60, TimeUnit.SECONDS));
        }
        pool.shutdown();
    }

    /** The Front connector closes a work port's connection after one reply: a long-mode adapter connects again. */
    @Test
    public void frontAdapterInLongModeConnectsAgainAfterAFailedExchange() throws Exception {
        AdapterConfig config = new AdapterConfig();
        // Connects to the connector port 7182 in mode 1, with a 30-second timeout.
        String[][] attrs = {{"address", "127.0.0.1"}, {"commport", "7182"}, {"mode", "1"}, {"timeout", "30000"}, {"maxbytes", "8192"}};
        for (String[] attr : attrs) {
            config.setAttribute(attr[0], attr[1]);
        }
        FrontTCPAdapter adapter = new FrontTCPAdapter(config);
        adapter.start();
        assertEquals(REPLY, new String((byte[]) adapter.doComm(QUOTE.getBytes("ISO-8859-1")), "ISO-8859-1"));
        try {
            adapter.doComm(QUOTE.getBytes("ISO-8859-1"));
            fail();
        } catch (AdapterReceiveDataException | AdapterSendDataException e) {
            // the connection was closed after the first reply
        }
        // The third call succeeds because the adapter opens a new connection after the failure.
        assertEquals(REPLY, new String((byte[]) adapter.doComm(QUOTE.getBytes("ISO-8859-1")), "ISO-8859-1"));
        adapter.stop();
    }

    @Test
    public void counterChannelDecryptsTheRequestAndEncryptsTheReplyUnderTheNodeIds() throws Exception {
        Cipher ccbs = CipherFactory.getCipher("CCBS");
        CCBSParameters nodes = new CCBSParameters("0000000007", "001");
        // An 8-character code and two NUL bytes, then QUOTE without its 11-character code: the
        // name and amount.
        byte[] plain = ("CTQUOT01\0\0" + QUOTE.substring(11)).getBytes("ISO-8859-1");
        // A 10-character node id in clear, then the request encrypted under the two node ids.
        byte[] reply = SampleHome.send(7187, concat("0000000007".getBytes("ISO-8859-1"), ccbs.encrypt(plain, nodes)));

        // The reply starts with a 10-byte field: "001" padded with NUL bytes.
        assertArrayEquals("001\0\0\0\0\0\0\0".getBytes("ISO-8859-1"), Arrays.copyOf(reply, 10));
        byte[] out = ccbs.decrypt(Arrays.copyOfRange(reply, 10, reply.length), nodes);
        assertEquals("CTQUOT01\0;" + REPLY, new String(out, "ISO-8859-1"));
    }

    @Test
    public void hostServerSendsTheNodeIdAndTheHeadersLengthToTheHost() throws Exception {
        // The expected reply is status '0' followed by the 20-character name field in capitals.
        assertEquals("0ALICE               ", SampleHome.send(7101, "HOSTCAPS001Alice               "));
    }

    /** Sends the XML fields encrypted after a 20-byte head with the node id; checks the reply's quote. */
    private static void xmlUnderTheSecurityDevice(int port, String... fields) throws Exception {
        Cipher ccbs = CipherFactory.getCipher("CCBS");
        CCBSParameters nodes = new CCBSParameters("0000000009", "001");
        StringBuilder xml = new StringBuilder("<service><body>");
        // Fields come in triples of name, type and value; a count that isn't a multiple of three
        // throws an index exception.
        for (int i = 0; i < fields.length; i += 3) {
            xml.append(String.format("<data name=\"%s\"><field type=\"%s\" length=\"20\" scale=\"2\">%s</field></data>",
                    fields[i], fields[i + 1], fields[i + 2]));
        }
        byte[] request = ccbs.encrypt(xml.append("</body></service>").toString().getBytes("UTF-8"), nodes);
        // A 20-digit head ending in the sender's node id 0000000009, then the ciphertext.
        byte[] reply = SampleHome.send(port, concat("00000000000000000009".getBytes("ISO-8859-1"), request));

        assertArrayEquals("001\0\0\0\0\0\0\0".getBytes("ISO-8859-1"), Arrays.copyOf(reply, 10));
        String out = new String(ccbs.decrypt(Arrays.copyOfRange(reply, 10, reply.length), nodes), "UTF-8");
        // The reply's XML puts a newline between each data element and its field, so the expected
        // text includes it.
        assertTrue(out, out.contains("<data name=\"greeting\">\n<field type=\"string\" length=\"40\" scale=\"0\">Hello, Alice</field>"));
        assertTrue(out, out.contains("<data name=\"status\">\n<field type=\"string\" length=\"1\" scale=\"0\">0</field>"));
    }

    @Test
    public void frontChannelNamesTheTransactionByServiceTypeAndProcessCode() throws Exception {
        // The request carries a service type and a process code, along with the quote's fields.
        xmlUnderTheSecurityDevice(7189, "INM_SVR_TYPE", "string", "FR", "INM_PROCESS_CODE", "string", "XQUOTE",
                "tran_id", "string", "XQUOTE", "name", "string", "Alice", "amount", "double", "50.00");
    }

    @Test
    public void drcdChannelNamesTheTransactionByMerchantTypeProcessingCodeAndMessageType() throws Exception {
        // The request carries a merchant type, a processing code and a message type, along with
        // the quote's fields.
        xmlUnderTheSecurityDevice(7190, "ISO_MERTYPE", "string", "6011", "ISO_PROCODE", "string", "300000",
                "ISO_MTI", "string", "0200", "tran_id", "string", "XQUOTE", "name", "string", "Alice", "amount", "double", "50.00");
    }
}
