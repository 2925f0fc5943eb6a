/*
 * Boots the sample home once so that the factory holds its package modes. Each test builds a
 * CompositeData with the field and struct helpers, packs it through pack and reads it back through
 * unpack. unpack also asserts that every input byte was consumed. assertSameData then compares the
 * result by name, nesting and value, comparing numbers by value whatever their Java type. The
 * fixed-layout modes need an IOConfig giving each field's type, length, scale and store mode,
 * while the self-describing XML and serialized modes are given null or an empty config.
 */
package com.dc.eai.conv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dc.eai.SampleHome;
import com.dc.eai.config.ArrayIOConfig;
import com.dc.eai.config.FieldIOConfig;
import com.dc.eai.config.IOConfig;
import com.dc.eai.config.StructIOConfig;
import com.dc.eai.data.Array;
import com.dc.eai.data.AtomData;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.data.FieldAttr;
import com.dc.eai.data.FieldType;
import com.dc.eai.dispatch.Context;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.Iterator;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each package mode that the sample home registers, fetched by its name, packs a small
 * CompositeData and unpacks the packed bytes back into the same values. The field store modes
 * the fixed formats rest on are covered through the sequence mode.
 */
public class PackageModeTest {

    @BeforeClass
    public static void bootHome() throws Exception {
        SampleHome.start();
    }

    /**
     * One field per store mode, a struct and an array sized by an earlier field. The bytes are
     * the fixed layout a host sees, so a change in any store mode's wire form shows here.
     */
    @Test
    public void sequenceRoundTripsEveryFixedStoreModeInItsWireForm() {
        IOConfig cfg = sequenceConfig();
        CompositeData data = sequenceData();

        byte[] bytes = pack("sequence", data, cfg);
        // Fields are written in configuration order, then the acct struct, then the items array,
        // whose two entries follow from n being 2; "Lee" in 6 bytes becomes 4c6565 plus three 0x20
        // fill bytes.
        assertEquals("4c6565202020" // name: Standard string, 6 bytes, space-filled
                + "00000002" // n: Standard int, network order
                + "2d303031322e3530" // rate: String double 6.2, "-0012.50"
                + "12345d" // amount: PackDecimal 5.2, -123.45
                + "f1f2f3f4" // count: ZoneDecimal 4, 1234
                + "30303035" + "68656c6c6f" // memo: WithLength, "0005" then the value
                + "41303031" // acct.no: String string, 4 bytes
                + "0007" + "0008", // items[0..1].qty: Standard short
                HexFormat.of().formatHex(bytes));

        // Reading back works only because n is unpacked before items, and its value 2 tells the
        // mode how many items to read.
        assertSameData(data, unpack("sequence", bytes, sequenceConfig()));
    }

    @Test
    public void traditionalRoundTripsFieldsAndAnArrayOfStructs() {
        IOConfig cfg = new IOConfig();
        cfg.addField(io("code", FieldType.FIELD_STRING, 4, 0, "Standard"));
        cfg.addField(io("n", FieldType.FIELD_INT, 2, 0, "String"));
        StructIOConfig row = new StructIOConfig();
        row.setName("rows");
        row.addField(io("amt", FieldType.FIELD_DOUBLE, 7, 2, "String"));
        row.addField(io("flag", FieldType.FIELD_BYTE, 1, 0, "Standard"));
        ArrayIOConfig rows = new ArrayIOConfig();
        rows.setItem(row);
        // The array is sized by the field named "n", so the value 2 given to n below must equal
        // the number of structs added to rows.
        rows.setSize("n");
        cfg.addArray(rows);

        CompositeData data = new CompositeData();
        data.addField("code", field(FieldType.FIELD_STRING, 4, 0, "T1"));
        data.addField("n", field(FieldType.FIELD_INT, 2, 0, 2));
        Array array = new Array();
        array.addStruct(struct("amt", field(FieldType.FIELD_DOUBLE, 7, 2, 1234.5),
                "flag", field(FieldType.FIELD_BYTE, 1, 0, (byte) 1)));
        array.addStruct(struct("amt", field(FieldType.FIELD_DOUBLE, 7, 2, 2.75),
                "flag", field(FieldType.FIELD_BYTE, 1, 0, (byte) 0)));
        data.addArray("rows", array);

        assertSameData(data, unpack("traditional", pack("traditional", data, cfg), cfg));
    }

    /**
     * The XML mode carries types, lengths and nesting itself; channels pass no IOConfig.
     */
    @Test
    public void standardXmlRoundTripsNestedDataWithoutConfig() {
        CompositeData data = new CompositeData();
        // The ampersand and angle brackets must survive XML escaping and come back as the same
        // text.
        data.addField("name", field(FieldType.FIELD_STRING, 20, 0, "Lee & <Co>"));
        data.addField("n", field(FieldType.FIELD_INT, 4, 0, 7));
        data.addField("amount", field(FieldType.FIELD_DOUBLE, 12, 2, 12.5));
        // The bytes include 0 and -1 (0xff), so the image must travel through XML in a form that
        // keeps arbitrary bytes.
        data.addField("img", field(FieldType.FIELD_IMAGE, 3, 0, new byte[] {0, -1, 65}));
        data.addStruct("acct", struct("no", field(FieldType.FIELD_STRING, 4, 0, "A001")));
        Array rows = new Array();
        rows.addStruct(struct("q", field(FieldType.FIELD_LONG, 8, 0, 1L)));
        // One row holds a long and the other a short; assertSameData compares them by value, so
        // the Java type read back may differ.
        rows.addStruct(struct("q", field(FieldType.FIELD_SHORT, 2, 0, (short) 2)));
        data.addArray("rows", rows);

        assertSameData(data, unpack("standard", pack("standard", data, null), null));
    }

    /** Both XML modes wrap each field of an array in a data element and read it back from there. */
    @Test
    public void xmlModesRoundTripAnArrayOfFields() {
        CompositeData data = new CompositeData();
        Array codes = new Array();
        codes.addField(field(FieldType.FIELD_STRING, 4, 0, "A001"));
        codes.addField(field(FieldType.FIELD_STRING, 4, 0, "B002"));
        data.addArray("codes", codes);

        assertSameData(data, unpack("standard", pack("standard", data, null), null));
        assertSameData(data, unpack("standard-head", pack("standard-head", data, null), null));
    }

    /**
     * The store mode for a string comes from the FieldIOConfig of the same name, else from the
     * mode's own "String": here Standard trims the padding that String would keep.
     */
    @Test
    public void symetorSerializedRoundTripsWithTheStoreModeItsConfigNames() {
        IOConfig cfg = new IOConfig();
        // Only "name" is configured, with Standard, so its value "Lee" padded to 6 bytes reads
        // back trimmed and equals the expected "Lee".
        cfg.addField(io("name", FieldType.FIELD_STRING, 6, 0, "Standard"));

        CompositeData data = new CompositeData();
        data.addField("name", field(FieldType.FIELD_STRING, 6, 0, "Lee"));
        // "Rio" fills all 3 bytes, so city has no padding even under the mode's default String
        // store mode.
        data.addField("city", field(FieldType.FIELD_STRING, 3, 0, "Rio"));
        data.addField("n", field(FieldType.FIELD_INT, 4, 0, 7));
        data.addField("rate", field(FieldType.FIELD_DOUBLE, 6, 2, -12.5));
        data.addField("b", field(FieldType.FIELD_BYTE, 1, 0, (byte) 3));
        Array codes = new Array();
        codes.addField(field(FieldType.FIELD_INT, 4, 0, 1));
        codes.addField(field(FieldType.FIELD_INT, 4, 0, 2));
        data.addArray("codes", codes);
        Array rows = new Array();
        rows.addStruct(struct("q", field(FieldType.FIELD_INT, 4, 0, 5)));
        rows.addStruct(struct("q", field(FieldType.FIELD_INT, 4, 0, 6)));
        data.addArray("rows", rows);

        byte[] bytes = pack("symetor-serialized", data, cfg);
        assertSameData(data, unpack("symetor-serialized", bytes, cfg));
    }

    /** An empty array packs as an empty group and reads back empty. */
    @Test
    public void symetorSerializedPacksAnEmptyArray() {
        CompositeData data = new CompositeData();
        data.addField("n", field(FieldType.FIELD_INT, 4, 0, 7));
        // An Array with no entries; it must still read back as an empty array under "rows" for the
        // size check to pass.
        data.addArray("rows", new Array());

        byte[] bytes = pack("symetor-serialized", data, new IOConfig());
        assertSameData(data, unpack("symetor-serialized", bytes, new IOConfig()));
    }

    /** After a header already in the packet, the variable count goes into its own slot. */
    @Test
    public void symetorSerializedKeepsTheHeaderBeforeIt() {
        CompositeData data = new CompositeData();
        data.addField("n", field(FieldType.FIELD_INT, 4, 0, 7));
        OutputPacket out = new OutputPacket();
        // The room is reserved first, the header is written straight into the buffer, and the
        // offset is then moved past it; without advance(4), pack would start at 0 and overwrite
        // "HEAD".
        out.ensure(4);
        System.arraycopy("HEAD".getBytes(), 0, out.getBuff(), 0, 4);
        out.advance(4);
        mode("symetor-serialized").pack(out, data, new IOConfig());

        assertEquals("HEAD", new String(out.getBuff(), 0, 4));
        // Only the bytes up to the offset are copied, since the buffer may be longer than what was
        // written.
        InputPacket in = new InputPacket(Arrays.copyOf(out.getBuff(), out.getOffset()));
        // unpack starts at the current offset, so the 4 header bytes are skipped first.
        in.advance(4);
        CompositeData back = new CompositeData();
        mode("symetor-serialized").unpack(in, back, new IOConfig());
        assertSameData(data, back);
    }

    /**
     * Strings and doubles go through its length-prefix converter: a 4-byte length, then the
     * value as text.
     */
    @Test
    public void dcSerializedRoundTripsEachVariableType() {
        CompositeData data = new CompositeData();
        data.addField("n", field(FieldType.FIELD_INT, 4, 0, -7));
        data.addField("b", field(FieldType.FIELD_BYTE, 1, 0, (byte) 3));
        data.addField("s", field(FieldType.FIELD_STRING, 3, 0, "Lee"));
        data.addField("d", field(FieldType.FIELD_DOUBLE, 8, 2, 12.5));
        Array codes = new Array();
        codes.addField(field(FieldType.FIELD_INT, 4, 0, 1));
        codes.addField(field(FieldType.FIELD_INT, 4, 0, 2));
        data.addArray("codes", codes);
        assertSameData(data, unpack("serialized", pack("serialized", data, null), null));

        // A count of 1, a name length of 1, the name byte, the type code, a value length of 1 and
        // the value byte; this is the same layout the channel test's serialized helper writes.
        byte[] smallest = HexFormat.of().parseHex(
                "00000001" + "00000001" + "61" + "00000007" + "00000001" + "78");
        assertEquals("x", unpack("serialized", smallest, null).getField("a").strValue());
    }

    /** A group of one-field structs: each struct ends with its one member. */
    @Test
    public void dcSerializedRoundTripsAGroupOfOneFieldStructs() {
        CompositeData data = new CompositeData();
        Array rows = new Array();
        rows.addStruct(struct("q", field(FieldType.FIELD_INT, 4, 0, 5)));
        rows.addStruct(struct("q", field(FieldType.FIELD_INT, 4, 0, 6)));
        rows.addStruct(struct("q", field(FieldType.FIELD_INT, 4, 0, 7)));
        data.addArray("rows", rows);
        assertSameData(data, unpack("serialized", pack("serialized", data, null), null));
    }

    /**
     * The header comes from the Context and reads back through the IOConfig's store modes; the
     * body's fields are typed by the home's data dictionary.
     */
    @Test
    public void eaihRoundTripsHeaderAndBody() {
        // Header values come from this Context instance, not from the CompositeData; the IOConfig
        // below only gives their store modes and lengths, so 35 goes out as the 2 characters "35".
        Context ctx = Context.getInstance();
        ctx.setPkgType("1");
        ctx.setServiceStatus("S");
        ctx.setTimeConsumed(35);
        IOConfig cfg = new IOConfig();
        cfg.addField(io("pkg_type", FieldType.FIELD_STRING, 1, 0, "String"));
        cfg.addField(io("service_status", FieldType.FIELD_STRING, 1, 0, "String"));
        cfg.addField(io("time_consumed", FieldType.FIELD_INT, 2, 0, "String"));

        CompositeData data = new CompositeData();
        CompositeData request = struct("name", field(FieldType.FIELD_STRING, 20, 0, "Lee"),
                "amount", field(FieldType.FIELD_DOUBLE, 12, 2, 12.5));
        CompositeData response = struct("greeting", field(FieldType.FIELD_STRING, 40, 0, "hi Lee"));
        data.addStruct("request", request);
        data.addStruct("response", response);

        CompositeData got = unpack("eaih", pack("eaih", data, cfg), cfg);
        // The unpacked header lands in the struct Transaction_Header, and the packed structs come
        // back under Transaction_Body.
        assertSameData(struct("pkg_type", field(FieldType.FIELD_STRING, 1, 0, "1"),
                "service_status", field(FieldType.FIELD_STRING, 1, 0, "S"),
                "time_consumed", field(FieldType.FIELD_INT, 2, 0, 35)),
                got.getStruct("Transaction_Header"));
        assertSameData(request, got.getStruct("Transaction_Body").getStruct("request"));
        assertSameData(response, got.getStruct("Transaction_Body").getStruct("response"));
    }

    /**
     * A host output of the home's forms (hostout-forms.xml): each form is its length, its EBCDIC
     * id and its value; a convert form unpacks into a struct by its fields, any other stays an
     * image; then the end-of-forms mark. Packed back on the same thread, the bytes are the same.
     */
    @Test
    public void hostoutUnpacksItsFormsIntoStructsAndPacksThemBack() throws Exception {
        String acct = ebcdicId("ACCTINFO") + hex("000012345678Lee                 0000001234.50");
        String image = ebcdicId("PRINTIMG") + "0102";
        String line = ebcdicId("TXNLINE") + hex("202612170000000099.00");
        // Each form is its 2-byte length, then its id, then its value; the closing mark has length
        // 0x000b = 11, which is 2 for the length, 8 for the id and 1 trailing byte.
        String forms = length(acct) + acct + length(image) + image + length(line) + line
                + "000b" + "c6c6c6c6c6c6c6c6" + "40";
        byte[] bytes = HexFormat.of().parseHex(forms);

        CompositeData data = new CompositeData();
        data.addField("OPM_DATA_COMPRESS", field(FieldType.FIELD_STRING, 1, 0, "0"));
        InputPacket in = new InputPacket(bytes);
        mode("hostout").unpack(in, data, null);
        // This call uses mode() directly because the data starts with a field already set, so the
        // full-consumption check the unpack helper does is repeated here.
        assertEquals(bytes.length, in.getOffset());
        assertEquals("Lee", data.getStruct("ACCTINFO").getField("owner").strValue().trim());
        assertEquals(1234.5, data.getStruct("ACCTINFO").getField("balance").doubleValue(), 1e-9);
        assertEquals(99.0, data.getStruct("TXNLINE").getField("amount").doubleValue(), 1e-9);
        // The image keeps the whole form, so it is 12 bytes: the 2-byte length, the 8-byte id and
        // the 2 value bytes.
        assertEquals(12, data.getField("PRINTIMG").imageValue().length);

        // Packing the unpacked data must reproduce the input byte for byte, end mark included.
        assertArrayEquals(bytes, pack("hostout", data, null));
    }

    private static String hex(String text) throws Exception {
        return HexFormat.of().formatHex(text.getBytes("ISO-8859-1"));
    }

    /** An 8-byte form id in EBCDIC (letters and digits only). */
    private static String ebcdicId(String id) {
        StringBuilder sb = new StringBuilder();
        // The id is right-padded with spaces to 8 characters; "TXNLINE" has 7, so it ends in one
        // 0x40.
        for (char c : String.format("%-8s", id).toCharArray()) {
            int code = c == ' ' ? 0x40 : c <= 'I' && c >= 'A' ? 0xc1 + c - 'A' : c <= 'R' && c >= 'J'
                    ? 0xd1 + c - 'J' : c >= 'S' && c <= 'Z' ? 0xe2 + c - 'S' : 0xf0 + c - '0';
            sb.append(String.format("%02x", code));
        }
        return sb.toString();
    }

    /** A form's 2-byte length, which counts itself and the id. */
    private static String length(String idAndValue) {
        // Two hex characters make one byte, and 2 is added for the length field itself; the
        // PRINTIMG form's 10 bytes give 12, written as "000c".
        return String.format("%04x", 2 + idAndValue.length() / 2);
    }

    /** A fraction rounded up to a whole unit carries into the integer digits; a long reads back whole. */
    @Test
    public void sequenceCarriesRoundingAndReadsLongsWhole() {
        IOConfig cfg = new IOConfig();
        // 3000000000 is above the int maximum, so it must be written as 8 bytes (00000000b2d05e00)
        // and read back as a long.
        cfg.addField(io("big", FieldType.FIELD_LONG, 8, 0, "Standard"));
        cfg.addField(io("rate", FieldType.FIELD_DOUBLE, 6, 2, "String"));
        cfg.addField(io("amount", FieldType.FIELD_DOUBLE, 5, 2, "PackDecimal"));
        CompositeData data = struct("big", field(FieldType.FIELD_LONG, 8, 0, 3000000000L),
            "rate", field(FieldType.FIELD_DOUBLE, 6, 2, 12.996),
            "amount", field(FieldType.FIELD_DOUBLE, 5, 2, 0.999));

        byte[] bytes = pack("sequence", data, cfg);
        // 12.996 at scale 2 rounds to 13.00 and is written as "0013.00"; 0.999 rounds to 1.00,
        // which is 100 at scale 2, so the PackDecimal digits are 00100 followed by the sign nibble
        // f.
        assertEquals("00000000b2d05e00" + "303031332e3030" + "00100f",
                HexFormat.of().formatHex(bytes));
        assertEquals(3000000000L, unpack("sequence", bytes, cfg).getField("big").longValue());
    }

    @Test
    public void inputShorterThanItsLayoutIsRejected() {
        byte[] bytes = pack("sequence", sequenceData(), sequenceConfig());
        // Dropping only the last byte is enough to make the sequence layout fail with
        // PacketLenOverflow.
        assertOverflow("sequence", Arrays.copyOf(bytes, bytes.length - 1), sequenceConfig());

        CompositeData one = struct("name", field(FieldType.FIELD_STRING, 3, 0, "Lee"));
        IOConfig none = new IOConfig();
        // A single string field with an empty config, packed and then cut short by one byte.
        bytes = pack("symetor-serialized", one, none);
        assertOverflow("symetor-serialized", Arrays.copyOf(bytes, bytes.length - 1), none);
    }

    // ---------------------------------------------------------------------------------------

    private static IOConfig sequenceConfig() {
        IOConfig cfg = new IOConfig();
        cfg.addField(io("name", FieldType.FIELD_STRING, 6, 0, "Standard"));
        cfg.addField(io("n", FieldType.FIELD_INT, 4, 0, "Standard"));
        cfg.addField(io("rate", FieldType.FIELD_DOUBLE, 6, 2, "String"));
        cfg.addField(io("amount", FieldType.FIELD_DOUBLE, 5, 2, "PackDecimal"));
        cfg.addField(io("count", FieldType.FIELD_INT, 4, 0, "ZoneDecimal"));
        // The configured length is 0; per the expected bytes, the value's own length is written as
        // four ASCII digits ahead of it ("0005" for "hello").
        cfg.addField(io("memo", FieldType.FIELD_STRING, 0, 0, "WithLength"));
        StructIOConfig acct = new StructIOConfig();
        acct.setName("acct");
        acct.addField(io("no", FieldType.FIELD_STRING, 4, 0, "String"));
        cfg.addStruct(acct);
        StructIOConfig item = new StructIOConfig();
        item.setName("items");
        item.addField(io("qty", FieldType.FIELD_SHORT, 2, 0, "Standard"));
        ArrayIOConfig items = new ArrayIOConfig();
        items.setItem(item);
        items.setSize("n");
        cfg.addArray(items);
        return cfg;
    }

    /**
     * Must agree with sequenceConfig: n is 2 because items holds two structs, and the field order
     * matches the expected hex in the first test.
     */
    private static CompositeData sequenceData() {
        CompositeData data = new CompositeData();
        data.addField("name", field(FieldType.FIELD_STRING, 6, 0, "Lee"));
        data.addField("n", field(FieldType.FIELD_INT, 4, 0, 2));
        data.addField("rate", field(FieldType.FIELD_DOUBLE, 6, 2, -12.5));
        data.addField("amount", field(FieldType.FIELD_DOUBLE, 5, 2, -123.45));
        data.addField("count", field(FieldType.FIELD_INT, 4, 0, 1234));
        data.addField("memo", field(FieldType.FIELD_STRING, 5, 0, "hello"));
        data.addStruct("acct", struct("no", field(FieldType.FIELD_STRING, 4, 0, "A001")));
        Array items = new Array();
        items.addStruct(struct("qty", field(FieldType.FIELD_SHORT, 2, 0, (short) 7)));
        items.addStruct(struct("qty", field(FieldType.FIELD_SHORT, 2, 0, (short) 8)));
        data.addArray("items", items);
        return data;
    }

    private static PackageConverter mode(String name) {
        PackageConverter converter = PackageModeFactory.getFactory().getPackageMode(name);
        assertNotNull("package mode " + name, converter);
        return converter;
    }

    /** The packed bytes [0, offset). */
    private static byte[] pack(String mode, CompositeData data, IOConfig cfg) {
        OutputPacket out = new OutputPacket();
        mode(mode).pack(out, data, cfg);
        // The output buffer can be longer than what was written, so only the bytes before the
        // offset count as the packed result.
        return Arrays.copyOf(out.getBuff(), out.getOffset());
    }

    /** Unpacks into a new CompositeData and checks that every byte was read. */
    private static CompositeData unpack(String mode, byte[] bytes, IOConfig cfg) {
        InputPacket in = new InputPacket(bytes);
        CompositeData data = new CompositeData();
        mode(mode).unpack(in, data, cfg);
        // Fails any mode that stops reading before the end of its input.
        assertEquals(mode + " reads the whole input", bytes.length, in.getOffset());
        return data;
    }

    private static void assertOverflow(String mode, byte[] bytes, IOConfig cfg) {
        try {
            mode(mode).unpack(new InputPacket(bytes), new CompositeData(), cfg);
            fail(mode + " unpacked a short input");
        } catch (DataConvertException e) {
            // A short input must be reported as DataConvertException with the code
            // PacketLenOverflow; any other code fails with the mode name as the message.
            assertEquals(mode, "PacketLenOverflow", e.errCode());
        }
    }

    private static FieldIOConfig io(String name, FieldType type, int length, int scale,
            String storeMode) {
        FieldIOConfig cfg = new FieldIOConfig();
        cfg.setName(name);
        cfg.setType(type);
        cfg.setLength(length);
        cfg.setScale(scale);
        cfg.setStoreMode(storeMode);
        return cfg;
    }

    private static Field field(FieldType type, int length, int scale, Object value) {
        Field f = new Field(new FieldAttr(type, length, scale));
        // Dispatches on the boxed type to the matching typed setValue; any type not listed falls
        // through to the Byte cast and throws ClassCastException.
        if (value instanceof String) f.setValue((String) value);
        else if (value instanceof byte[]) f.setValue((byte[]) value);
        else if (value instanceof Double) f.setValue((Double) value);
        else if (value instanceof Long) f.setValue((Long) value);
        else if (value instanceof Integer) f.setValue((Integer) value);
        else if (value instanceof Short) f.setValue((Short) value);
        else f.setValue((Byte) value);
        return f;
    }

    /** A struct from name, atom pairs. */
    private static CompositeData struct(Object... namesAndAtoms) {
        CompositeData data = new CompositeData();
        // Arguments are taken in pairs, a name and then an atom, so an odd count throws
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < namesAndAtoms.length; i += 2) {
            data.addObject((String) namesAndAtoms[i], (AtomData) namesAndAtoms[i + 1]);
        }
        return data;
    }

    /** Same names, nesting and values; numbers compare by value, whatever their Java type. */
    private static void assertSameData(AtomData expected, AtomData actual) {
        assertNotNull(actual);
        if (expected instanceof Field) {
            Object want = ((Field) expected).getValue();
            Object got = ((Field) actual).getValue();
            // Numbers are compared as doubles within 1e-9, so Integer 7 and Long 7 count as equal.
            if (want instanceof Number) {
                assertTrue(String.valueOf(got), got instanceof Number);
                assertEquals(((Number) want).doubleValue(), ((Number) got).doubleValue(), 1e-9);
            } else if (want instanceof byte[]) {
                assertArrayEquals((byte[]) want, (byte[]) got);
            } else {
                assertEquals(want, got);
            }
        } else if (expected instanceof Array) {
            Array want = (Array) expected;
            Array got = (Array) actual;
            // The sizes must match, and entries are then compared in order, position by position.
            assertEquals(want.size(), got.size());
            for (int i = 0; i < want.size(); i++) {
                assertSameData(want.getObject(i), got.getObject(i));
            }
        } else {
            CompositeData want = (CompositeData) expected;
            CompositeData got = (CompositeData) actual;
            assertEquals(want.size(), got.size());
            for (Iterator it = want.iterator(); it.hasNext();) {
                String name = (String) it.next();
                assertSameData(want.getObject(name), got.getObject(name));
            }
        }
    }
}
