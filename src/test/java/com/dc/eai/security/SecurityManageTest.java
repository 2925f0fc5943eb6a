/*
 * Drives key management over the security connector on port 7900 and checks each reply against the
 * sec_key, sec_node and sec_param tables, which the helpers read and write through the local
 * DataStore. emptyTables resets those tables before every test, so node numbering and key history
 * start fresh. Keys are stored by node id, key type and key sign; sign 0 holds the key in use, and
 * the commands move the former one to sign 1. Later tests wait for GetKeyStore to load the stored
 * keys before DataProcess encrypts fields with them, and the ciphers that the home registers are
 * checked by round trips.
 */
package com.dc.eai.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dc.datastore.DataStoreMan;
import com.dc.eai.SampleHome;
import com.dc.eai.client.SocketChannel;
import com.dc.eai.config.AdapterConfig;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.data.FieldAttr;
import com.dc.eai.data.FieldType;
import com.dc.eai.security.keystore.DESKey;
import com.dc.eai.security.keystore.EncryptAndDecrypt;
import com.dc.security.Cipher;
import com.dc.security.CipherFactory;
import com.dc.security.DefaultCipher;
import com.symetor.eai.security.CCBSParameters;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Map;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The key management of the sample home through its security connector (port 7900), as
 * ClientConsole sends the commands, and the field encryption with the keys GetKeyStore loads.
 * The home is central and branch node at once; keys are read under the key-encryption keys that
 * the services name.
 */
public class SecurityManageTest {

    /**
     * The node id under which master keys are stored, with key type 0.
     */
    private static final String MASTER = "000000000";

    @BeforeClass
    public static void startServer() throws Exception {
        SampleHome.start(7900);
    }

    /**
     * Runs before each test. With maxNodeID back at 0, the first node created gets sequence 0001
     * and the second 0002, which the expected node ids rely on.
     */
    @Before
    public void emptyTables() throws Exception {
        sql("delete from sec_key");
        sql("delete from sec_node");
        sql("delete from sec_param where paratype = ?", "localNodeId");
        sql("update sec_param set paravalue = ? where paratype = ?", "0", "maxNodeID");
    }

    /** Sends a command with its 10-digit length, as ClientConsole does; the reply in GBK. */
    private static String send(String command) throws Exception {
        // The 10-digit prefix counts GBK bytes, not characters, so a command with non-ASCII text
        // still gets the right length.
        byte[] body = command.getBytes("GBK");
        AdapterConfig config = new AdapterConfig();
        config.setAttribute("address", "127.0.0.1");
        config.setAttribute("commport", "7900");
        config.setAttribute("timeout", "30000");
        config.setAttribute("maxbytes", "20480");
        config.setAttribute("mode", "0");
        // The prefix is put in front of the command text, and the whole string is encoded in GBK
        // again to form the bytes sent.
        byte[] request = (String.format("%010d", body.length) + command).getBytes("GBK");
        return new String((byte[]) new SocketChannel(request, config).doComm(request), "GBK");
    }

    private static String pad(String text, int length) {
        // Left-justifies and pads with spaces to the given width; a longer text is not cut.
        return String.format("%-" + length + "s", text);
    }

    /** CreateNode: organisation, IP, central flag, description; returns the reply. */
    private static String createNode(String org, String ip, String attr) throws Exception {
        // The node id in the reply is the organisation, a 4-digit sequence and the central flag,
        // for example 0102 + 0001 + 0 giving 010200010.
        return send("Security07Security07" + org + pad(ip, 15) + attr + pad("node " + org, 255));
    }

    /**
     * Each value is bound in order as a string parameter, starting at index 1.
     */
    private static void sql(String statement, String... values) throws Exception {
        Connection connection = DataStoreMan.getInstance().getDataStore("local").getConnection();
        try {
            PreparedStatement ps = connection.prepareStatement(statement);
            for (int i = 0; i < values.length; i++) {
                ps.setString(i + 1, values[i]);
            }
            ps.executeUpdate();
            ps.close();
        } finally {
            // The finally block closes the local DataStore whether the statement succeeds or
            // fails.
            DataStoreMan.getInstance().getDataStore("local").close(true);
        }
    }

    /** The first column of the rows of a query, joined by commas. */
    private static String rows(String statement, String... values) throws Exception {
        Connection connection = DataStoreMan.getInstance().getDataStore("local").getConnection();
        try {
            PreparedStatement ps = connection.prepareStatement(statement);
            for (int i = 0; i < values.length; i++) {
                ps.setString(i + 1, values[i]);
            }
            ResultSet rs = ps.executeQuery();
            StringBuilder result = new StringBuilder();
            while (rs.next()) {
                result.append(result.length() == 0 ? "" : ",").append(rs.getString(1).trim());
            }
            ps.close();
            return result.toString();
        } finally {
            DataStoreMan.getInstance().getDataStore("local").close(true);
        }
    }

    private static String key(String node, String type, String sign) throws Exception {
        // Several matching keys come back joined by commas, which keyExchange uses to count the
        // sign-0 keys.
        return rows("select \"KEY\" from sec_key where nodeid = ? and keytype = ? and keysign = ?", node, type, sign);
    }

    private static void saveKey(String node, String type, String key) throws Exception {
        // Keys are always stored with sign 0, the sign of the key in use.
        sql("insert into sec_key (nodeid, keytype, keysign, \"KEY\") values (?, ?, ?, ?)", node, type, "0", key);
    }

    /** A master key stored as GetKeyStore and SendKey read it. */
    private static String masterKeyOfTheCentralNode() throws Exception {
        // Stores the new key in encrypted form as type 0, sign 0, under MASTER, and returns the
        // clear key for the test to encrypt base keys with.
        String mk = new DESKey().creatDES();
        saveKey(MASTER, "0", DESKey.desEncrypt(mk, "MASTER_KEY_PLACEHOLDER"));
        return mk;
    }

    private static void waitFor(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Polls up to 300 times, 100 ms apart, about 30 seconds, and fails with a message naming
        // what did not load.
        for (int tries = 0; !condition.call(); tries++) {
            assertTrue("GetKeyStore did not load " + what, tries < 300);
            Thread.sleep(100);
        }
    }

    @Test
    public void masterKeyAndCheckValue() throws Exception {
        String reply = send("Security00Security00");
        assertTrue(reply, reply.startsWith("成功生成主密钥"));
        String mk = key(MASTER, "0", "0");
        // The reply ends with the 48 characters that were stored as the master key.
        assertEquals(reply.trim().substring(reply.trim().length() - 48), mk);
        // Generating the key again must move the former master key to sign 1.
        send("Security00Security00");
        assertEquals(mk, key(MASTER, "0", "1"));

        // a branch node's base key under that master key gives the check value
        assertTrue(createNode("0102", "localhost", "0").endsWith("010200010"));
        String bk = new DESKey().creatDES();
        // The base key is stored encrypted under the master key, which is first decrypted from its
        // stored form.
        saveKey("010200010", "1", DESKey.desEncrypt(bk, DESKey.desDecrypt(key(MASTER, "0", "0"), "REPLACE_WITH_KEY")));
        reply = send("Security05Security0501021");
        String checkValue = DESKey.desEncryptData(bk, "0000000000000000");
        // The reply names the node and ends with the check value's characters from index 44 on.
        // The check value is the base key applied to a fixed block.
        assertTrue(reply, reply.contains("010200010") && reply.trim().endsWith(checkValue.substring(44)));

        mk = key(MASTER, "0", "0");
        // This command carries the key value in its text, and the reply echoes it; the former
        // master key again moves to sign 1.
        reply = send("Security01Security010123456789abcdef");
        assertTrue(reply, reply.startsWith("成功生成主密钥") && reply.contains("0123456789abcdef"));
        assertEquals(mk, key(MASTER, "0", "1"));
    }

    @Test
    public void nodes() throws Exception {
        // 0101 + 0001 + 1 marks the first node as the central one; the second node gets 0102 +
        // 0002 + 0.
        assertTrue(createNode("0101", "localhost", "1").endsWith("010100011"));
        assertTrue(createNode("0102", "localhost2", "0").endsWith("010200020"));
        String reply = createNode("0102", "localhost3", "0");
        // A second node for an organisation that already has one is refused; the reply ends with
        // blanks where a node id would stand.
        assertTrue(reply, reply.startsWith("该机构的节点信息已经存在") && reply.endsWith("         "));
        // Only one central node is accepted.
        assertTrue(createNode("0103", "localhost4", "1").startsWith("中心节点已经存在"));

        reply = send("Security03Security030102");
        // The stored node comes back in createNode's layout: id, IP padded to 15, flag, and the
        // description.
        assertEquals("010200020localhost2     0node 0102", reply.substring(reply.indexOf("0102000")).trim());
        assertTrue(send("Security03Security030999").startsWith("数据库中没有相应的节点信息"));

        // the record goes to the branch node (this server), which takes it as its own
        assertTrue(send("Security06Security060102").startsWith("010200020"));
        // After SendNode, this server records the node as its local node id in sec_param.
        assertEquals("010200020", rows("select paravalue from sec_param where paratype = ?", "localNodeId"));

        assertTrue(send("Security04Security040102").startsWith("删除节点完成"));
        assertTrue(send("Security03Security030102").startsWith("数据库中没有相应的节点信息"));
        assertTrue(send("Security04Security040102").startsWith("数据库中无此机构的节点信息"));
    }

    @Test
    public void keyExchange() throws Exception {
        // Without a master key, the key request is refused.
        assertTrue(send("Security20Security2010").startsWith("本地主密钥状态不正常"));
        String mk = masterKeyOfTheCentralNode();
        createNode("0102", "localhost", "0");
        // The central node's answer below needs GetKeyStore to have loaded the new node first.
        waitFor("the node", () -> KeyStoreFactory.getorg2node() != null
                && KeyStoreFactory.getorg2node().containsValue("010200010"));

        // the central node's answer: a flag and the new base key under zeros, kept under its master key
        String reply = send("Security30Security30010200010" + "1" + "0");
        // After its flag character, the reply holds 48 characters that, once decrypted, must equal
        // the stored base key decrypted under the master key.
        String bk = DESKey.desDecrypt(reply.substring(1, 49), "000000000000000000000000000000000000000000000000");
        assertEquals(bk, DESKey.desDecrypt(key("010200010", "1", "0"), mk));
        // An unknown node id answers with a leading z and a message, not a key.
        reply = send("Security30Security30999999999" + "1" + "0");
        assertTrue(reply, reply.startsWith("z该节点信息不存在"));

        // the branch (this server, once SendNode made it so) asks the central node through the
        // adapter, which retires the base key in use for a new one
        send("Security06Security060102");
        String before = key("010200010", "1", "0");
        send("Security20Security2010");
        // The base key in use before the request is now found under sign 1.
        assertEquals(before, key("010200010", "1", "1"));
        // Exactly one key stays under sign 0, the new base key.
        assertEquals(1, key("010200010", "1", "0").split(",").length);
    }

    @Test
    public void fieldEncryptionWithTheLoadedKeys() throws Exception {
        String mk = masterKeyOfTheCentralNode();
        createNode("0101", "localhost", "0");
        String bk = new DESKey().creatDES();
        String fieldKey = new DESKey().creatDES();
        String pinKey = new DESKey().creatDES();
        // Key type 1 is the base key under the master key; types 3 and 2, the field and PIN keys,
        // are stored under the base key.
        saveKey("010100010", "1", DESKey.desEncrypt(bk, mk));
        saveKey("010100010", "3", DESKey.desEncrypt(fieldKey, bk));
        saveKey("010100010", "2", DESKey.desEncrypt(pinKey, bk));
        // getKey returns the key as stored, still encrypted under the base key.
        assertEquals(DESKey.desEncrypt(pinKey, bk), new EncryptAndDecrypt().getKey("010100010", "2"));
        // After flagging the keys as updated, the wait polls until the key store holds the clear
        // field key and org2node maps 0101 to the node.
        KeyStoreFactory.setKeyUpdated(true);
        waitFor("the keys", () -> {
            Map keys = KeyStoreFactory.getKeyStore();
            Map org2node = KeyStoreFactory.getorg2node();
            return keys != null && keys.get("010100010") != null
                    && fieldKey.equals(((Map) keys.get("010100010")).get("3"))
                    && org2node != null && "010100010".equals(org2node.get("0101"));
        });

        CompositeData head = new CompositeData();
        head.addField("SOURCE_BRANCH_NO", field("0101"));
        head.addField("DEST_BRANCH_NO", field("0101"));
        CompositeData in = new CompositeData();
        in.addStruct("SYS_HEAD", head);
        in.addField("acct_no", field("6222020200112233"));
        in.addField("pin", field("123456"));
        in.addField("name", field("Alice"));

        // acct_no is encrypted with the field key and pin with the PIN key, while name passes as
        // it is.
        CompositeData encrypted = DataProcess.encryptData(in);
        assertEquals(DESKey.desEncrypt("6222020200112233", fieldKey), encrypted.getField("acct_no").strValue());
        assertEquals(DESKey.desEncrypt("123456", pinKey), encrypted.getField("pin").strValue());
        assertEquals("Alice", encrypted.getField("name").strValue());
        CompositeData decrypted = DataProcess.decryptData(encrypted);
        assertEquals("6222020200112233", decrypted.getField("acct_no").strValue());
        assertEquals("123456", decrypted.getField("pin").strValue());
    }

    @Test
    public void aLengthThatArrivesInPiecesIsRead() throws Exception {
        // The 10-digit length 0000000024 covers the 24 characters of the command that follows.
        byte[] request = "0000000024Security03Security030999".getBytes("GBK");
        // The first part holds only 4 of the 10 length digits, so the server must keep reading
        // until the whole length has arrived.
        byte[] reply = SampleHome.exchangeInTwoParts(7900, Arrays.copyOf(request, 4),
                Arrays.copyOfRange(request, 4, request.length));
        String text = new String(reply, "GBK");
        assertTrue(text, text.startsWith("数据库中没有相应的节点信息"));
    }

    @Test
    public void ciphersRegisteredByTheHome() throws Exception {
        Cipher ccbs = CipherFactory.getCipher("CCBS");
        // The two parameters are given in reverse order when decrypting, as if the other side
        // answered.
        byte[] sent = ccbs.encrypt("data".getBytes(), new CCBSParameters("0001", "0002"));
        assertArrayEquals("data".getBytes(), ccbs.decrypt(sent, new CCBSParameters("0002", "0001")));
        Cipher pin = CipherFactory.getCipher("CCBSPIN");
        // The PIN cipher decrypts with the same parameter order as it encrypts, and returns the
        // 4-byte block intact.
        byte[] pinBlock = pin.encrypt(new byte[] {0x12, 0x34, -1, -1}, new CCBSParameters("0001", "0002"));
        assertArrayEquals(new byte[] {0x12, 0x34, -1, -1}, pin.decrypt(pinBlock, new CCBSParameters("0001", "0002")));
        Cipher des = CipherFactory.getCipher("DES");
        assertArrayEquals("1234".getBytes(), des.decrypt(des.encrypt("1234".getBytes())));
        // A CBC cipher with PKCS5 padding must also round-trip a 4-byte input, shorter than one
        // block.
        Cipher cbc = new DefaultCipher("DES/CBC/PKCS5Padding");
        cbc.init();
        assertArrayEquals("1234".getBytes(), cbc.decrypt(cbc.encrypt("1234".getBytes())));
    }

    private static Field field(String value) {
        // The field length here is the value's own length, unlike the fixed 20 used in
        // ServiceEntryTest.
        Field field = new Field(new FieldAttr(FieldType.FIELD_STRING, value.length()));
        field.setValue(value);
        return field;
    }
}
