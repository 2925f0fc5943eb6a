package com.symetor.eai.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dc.eai.SampleHome;
import com.dc.security.Cipher;
import com.dc.security.CipherFactory;
import csspui.CSSPCipher;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The store modes CryptPin and EBCCryptPin on the PIN of the teller channel's PINCRYPT001 and
 * PINEBCRYPT1, sent through the EAIB connector (port 7181), whose embedded message's head puts the
 * node ids local_node_id and remote_node_id into the Context: the PIN, encrypted by the security
 * device (CCBSPIN) between the sender and this node (the system property local_node_id), comes
 * back encrypted between the Context's nodes.
 */
public class PinStoreModesTest {

    private static Cipher PIN;

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("algorithm.dcc", "001");
        System.setProperty("local_node_id", "001");
        SampleHome.start(7181);
        PIN = CipherFactory.getCipher("CCBSPIN");
    }

    private static byte[] pin(byte[] data) {
        return PIN.encrypt(data, new CCBSParameters("001", "N1"));
    }

    /** Sends the transaction (MAC1, not encrypted) with the node ids; returns the reply's transaction. */
    private static byte[] eaib(String code, byte[] pin) throws Exception {
        ByteArrayOutputStream tran = new ByteArrayOutputStream();
        tran.write(code.getBytes("ISO-8859-1"));
        tran.write(pin);
        byte[] emb = "local_node_id:001\nremote_node_id:N1\nemb_msg_length:0\n\n".getBytes("ISO-8859-1");
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        message.write(("00sys_node_id:N1\nsys_mac_type:MAC1\nsys_mac_value_length:8\nsys_msg_length:" + tran.size()
                + "\nsys_have_embedded_msg:1\nsys_embedded_msg_length:" + emb.length + "\n\n").getBytes("ISO-8859-1"));
        message.write(CSSPCipher.mac("N1", 1, tran.toByteArray()));
        tran.writeTo(message);
        message.write(emb);
        byte[] reply = SampleHome.send(7181, message.toByteArray());
        return Arrays.copyOfRange(reply, new String(reply, "ISO-8859-1").indexOf("\n\n") + 10, reply.length);
    }

    @Test
    public void thePinComesBackEncryptedBetweenTheContextsNodes() throws Exception {
        byte[] block = {0x12, 0x34, 0x56, -1, -1, -1, -1, -1};
        byte[] reply = eaib("PINCRYPT001", pin(block));
        assertEquals('0', reply[0]);
        assertArrayEquals(block, PIN.decrypt(Arrays.copyOfRange(reply, 1, reply.length), new CCBSParameters("001", "N1")));

        reply = eaib("PINEBCRYPT1", pin("123456".getBytes("Cp037")));
        assertEquals("123456", new String(PIN.decrypt(Arrays.copyOfRange(reply, 1, reply.length),
                new CCBSParameters("N1", "001")), "Cp037"));

        // a PIN shorter than its field: the channel's system error
        String error = new String(eaib("PINCRYPT001", pin(new byte[] {0x12, 0x34})), "ISO-8859-1");
        assertTrue(error, error.startsWith("system.tran.data_convert_error"));
    }
}
