/*
 * Converts between an XML byte stream and the CompositeData model in both directions. unpack
 * parses the packet bytes into an XMLCommonData tree with XMLConverter, then walks the sys-header,
 * app-header and body sections under the single root element. Status and error tags become fixed
 * string fields, and data elements become fields, arrays or structs with their attributes. pack
 * builds a service/body tree from a CompositeData, writing each named entry as a data element,
 * then stores it as XML and copies the bytes into the output packet at its offset. Image fields
 * travel as MIME Base64 text, using the shared static encoder and decoder.
 */
package com.dc.eai.conv.packconv;

import com.dc.eai.config.IOConfig;
import com.dc.eai.conv.InputPacket;
import com.dc.eai.conv.OutputPacket;
import com.dc.eai.conv.PackageConverter;
import com.dc.eai.data.Array;
import com.dc.eai.data.AtomData;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.data.FieldAttr;
import com.dc.eai.data.FieldType;
import com.dc.util.NumberUtils;
import com.dc.util.xml.CommonData;
import com.dc.util.xml.XMLCommonData;
import com.dc.util.xml.store.XMLConverter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import java.util.Base64;

/**
 * Holds no instance state; every helper is static and works only on its arguments and the static
 * log and Base64 codecs.
 */
public final class StandardPackageConverter
    implements PackageConverter {

    public StandardPackageConverter() {
    }

    /**
     * Treats the packet's buffer as one XML document and advances the packet by its full length so
     * the bytes count as consumed. Results are added into the caller's data, and config is never
     * read.
     */
    public void unpack(InputPacket input, CompositeData data, IOConfig config) {
        if(log.isInfoEnabled())
            log.info("\u4F7F\u7528\u6807\u51C6\u65B9\u5F0F\u8FDB\u884C\u62C6\u5305");
        CommonData commonData = new XMLCommonData();
        byte xmlData[] = input.getBuff();
        input.advance(input.getLength());
        if(log.isInfoEnabled())
            log.info("\u5C06\u8F93\u5165\u62A5\u6587\u4E2D\u7684\u5B57\u8282\u6570\u7EC4\u8F6C\u6362\u4E3ACommonData!");
        XMLConverter xmlconv = new XMLConverter();
        // After loading, commonData's single top-level child is the document's root element, which
        // is the layout CommonDatatoCompositeData expects.
        xmlconv.load(commonData, xmlData);
        if(log.isInfoEnabled())
            log.info("\u5C06\u8F93\u5165\u62A5\u6587\u4E2D\u7684CommonData\u8F6C\u6362\u4E3ACompositeData!");
        CommonDatatoCompositeData(commonData, data);
        if(log.isInfoEnabled())
            log.info((new StringBuffer()).append("\u4F7F\u7528\u6807\u51C6\u65B9\u5F0F\u8FDB\u884C\u62C6\u5305\u6210\u529F\uFF0C\u5F97\u5230\u7684\u6570\u636E\u4E3A:\n").append(data).toString());
    }

    /**
     * Writes only a service/body document built from data, and config is never read.
     */
    public void pack(OutputPacket output, CompositeData data, IOConfig config) {
        if(log.isInfoEnabled())
            log.info("\u4F7F\u7528\u6807\u51C6\u65B9\u5F0F\u8FDB\u884C\u7EC4\u5305");
        if(log.isInfoEnabled())
            log.info("\u5C06CompositeData\u8F6C\u6362\u4E3ACommonData");
        CommonData commonData = toCommonData(data);
        if(log.isInfoEnabled())
            log.info("\u5C06CommonData\u8F6C\u6362\u4E3A\u6807\u51C6XML\u5B57\u8282\u6D41\uFF0C\u7F6E\u5165OutputPacket");
        java.io.ByteArrayOutputStream out = new ByteArrayOutputStream();
        XMLConverter xmlconv = new XMLConverter();
        xmlconv.store(commonData, out);
        byte xmlData[] = out.toByteArray();
        int length = xmlData.length;
        // ensure must come before the copy so the buffer has room for length bytes at the current
        // offset. advance then moves the offset past the written XML so later writers append after
        // it.
        output.ensure(length);
        System.arraycopy(xmlData, 0, output.getBuff(), output.getOffset(), length);
        output.advance(length);
        if(log.isInfoEnabled())
            log.info("\u4F7F\u7528\u6807\u51C6\u65B9\u5F0F\u8FDB\u884C\u7EC4\u5305\u6210\u529F");
    }

    /**
     * Does nothing unless the parsed document has exactly one top-level element. The three
     * sections are read in the order sys-header, app-header, body, and every entry from all of
     * them is merged into the same data object; a missing section is skipped.
     */
    private static void CommonDatatoCompositeData(CommonData root, CompositeData data) {
        if(root.childCount() == 1) {
            CommonData realroot = root.getChild(0);
            if(log.isDebugEnabled())
                log.debug("\u5F00\u59CB\u62C6\u89E3\u7CFB\u7EDF\u5934!");
            CommonData commonData = realroot.getChild("sys-header");
            if(commonData != null) {
                int count = commonData.childCount();
                // Each child of the section is mapped on its own by toCompositeData; null children
                // are skipped.
                for(int i = 0; i < count; i++) {
                    CommonData sys_header = commonData.getChild(i);
                    if(sys_header != null)
                        toCompositeData(sys_header, data);
                }

            }
            if(log.isDebugEnabled()) {
                log.debug((new StringBuffer()).append("\u62C6\u89E3\u7CFB\u7EDF\u5934\u540E\u5F97\u5230\u7684CompositeData\u4E3A:\n").append(data).toString());
                log.debug("\u5F00\u59CB\u62C6\u89E3\u5E94\u7528\u5934!");
            }
            commonData = realroot.getChild("app-header");
            if(commonData != null) {
                int count = commonData.childCount();
                for(int i = 0; i < count; i++) {
                    CommonData app_header = commonData.getChild(i);
                    if(app_header != null)
                        toCompositeData(app_header, data);
                }

            }
            if(log.isDebugEnabled()) {
                log.debug((new StringBuffer()).append("\u62C6\u89E3\u5E94\u7528\u5934\u540E\u5F97\u5230\u7684CompositeData\u4E3A:\n").append(data).toString());
                log.debug("\u5F00\u59CB\u62C6\u89E3\u62A5\u6587\u4F53!");
            }
            commonData = realroot.getChild("body");
            if(commonData != null) {
                int count = commonData.childCount();
                for(int i = 0; i < count; i++) {
                    CommonData body = commonData.getChild(i);
                    if(body != null)
                        toCompositeData(body, data);
                }

            }
            if(log.isDebugEnabled())
                log.debug((new StringBuffer()).append("\u62C6\u89E3\u62A5\u6587\u4F53\u540E\u5F97\u5230\u7684CompositeData\u4E3A:\n").append(data).toString());
        }
    }

    /**
     * Maps one element into data and returns that same object. status becomes field "status" with
     * length 1, error-code becomes "errCode" with length 20, error-msg becomes "errMsg" with
     * length 10000, and data is stored under its name attribute. Any other tag adds nothing.
     */
    private static CompositeData toCompositeData(CommonData commonData, CompositeData data) {
        String dataName;
        int count;
        if(log.isDebugEnabled())
            log.debug("\u6839\u636ECommonData\u5BF9\u8C61\u6784\u9020CompositeData\u5BF9\u8C61.");
        String tagname = commonData.getName();
        if(tagname.equals("status")) {
            if(log.isDebugEnabled())
                log.debug("\u5904\u7406\u6570\u636E:status");
            FieldAttr fieldttr = new FieldAttr(FieldType.FIELD_STRING, 1);
            Field field = new Field(fieldttr);
            field.setValue((String)commonData.getValue());
            data.addField("status", field);
        } else
        if(tagname.equals("error-code")) {
            if(log.isDebugEnabled())
                log.debug("\u5904\u7406\u6570\u636E:error_code");
            FieldAttr fieldttr = new FieldAttr(FieldType.FIELD_STRING, 20);
            Field field = new Field(fieldttr);
            field.setValue((String)commonData.getValue());
            data.addField("errCode", field);
        } else
        if(tagname.equals("error-msg")) {
            if(log.isDebugEnabled())
                log.debug("\u5904\u7406\u6570\u636E:error_msg");
            FieldAttr fieldttr = new FieldAttr(FieldType.FIELD_STRING, 10000);
            Field field = new Field(fieldttr);
            field.setValue((String)commonData.getValue());
            data.addField("errMsg", field);
        } else
        if(tagname.equals("data")) {
            dataName = (String)commonData.getAttribute("name");
            if(log.isDebugEnabled())
                log.debug((new StringBuffer()).append("\u5904\u7406\u6570\u636E").append(dataName).toString());
            count = commonData.childCount();
            for(int i = 0; i < count; i++) {
                CommonData child = commonData.getChild(i);
                // Each value child is added under the same dataName. An attribute-list child sets
                // attributes on whatever is already stored under dataName, so it relies on the
                // value child coming before it, the order toCommonData writes.
                if(!child.getName().equals("attribute-list")) {
                    data.addObject(dataName, populateData(child));
                } else {
                    int attr_count = child.childCount();
                    for(int j = 0; j < attr_count; j++) {
                        CommonData attr = child.getChild(j);
                        data.getObject(dataName).setAttribute((String)attr.getAttribute("name"), (String)attr.getValue());
                    }

                }
            }

        }
        return data;
    }

    /**
     * A field element picks its FieldType from the type attribute, takes length and scale from its
     * attributes, and converts its text to the matching Java type. Array and struct elements are
     * built recursively from their children.
     */
    private static AtomData populateData(CommonData commonData) {
        String name = commonData.getName();
        if(name.equals("field")) {
            String type = (String)commonData.getAttribute("type");
            FieldType fieldType = FieldType.getEnum(type);
            int length = getLength(commonData);
            int digit = getScale(commonData);
            FieldAttr fieldAttr = new FieldAttr(fieldType, length, digit);
            Field field = new Field(fieldAttr);
            String strValue = (String)commonData.getValue();
            if(fieldType == FieldType.FIELD_BYTE) {
                // The text is parsed as an int and then narrowed, so out-of-range values wrap; for
                // example "300" becomes the byte 44.
                byte value = (byte)NumberUtils.intValue(strValue);
                field.setValue(value);
            } else
            if(fieldType == FieldType.FIELD_DOUBLE) {
                double value = NumberUtils.doubleValue(strValue);
                field.setValue(value);
            } else
            if(fieldType == FieldType.FIELD_FLOAT) {
                float value = (float)NumberUtils.doubleValue(strValue);
                field.setValue(value);
            } else
            if(fieldType == FieldType.FIELD_INT) {
                int value = NumberUtils.intValue(strValue);
                field.setValue(value);
            } else
            if(fieldType == FieldType.FIELD_INT24 || fieldType == FieldType.FIELD_LONG) {
                // INT24 has no narrower form here and is stored as a long, like LONG.
                long value = NumberUtils.longValue(strValue);
                field.setValue(value);
            } else
            if(fieldType == FieldType.FIELD_SHORT) {
                // Narrowing wraps here too; for example "70000" becomes 4464, which is 70000 -
                // 65536.
                short value = (short)NumberUtils.intValue(strValue);
                field.setValue(value);
            } else
            if(fieldType == FieldType.FIELD_IMAGE) {
                // On malformed Base64 the stack trace is printed and the field is returned with no
                // value set.
                try {
                    byte value[] = decoder.decode(strValue);
                    field.setValue(value);
                }
                catch(IllegalArgumentException e) {
                    e.printStackTrace();
                }
            } else {
                // Every other type, strings included, keeps the raw element text.
                field.setValue(strValue);
            }
            return field;
        }
        if(name.equals("array")) {
            Array array = new Array();
            int count = commonData.childCount();
            if(count > 0) {
                for(int i = 0; i < count; i++) {
                    CommonData childCommonData = commonData.getChild(i);
                    String childName = childCommonData.getName();
                    // Array items with a tag other than struct, array, field or a data element
                    // holding a field are skipped.
                    if(childName.equals("struct"))
                        array.addStruct((CompositeData)populateData(childCommonData));
                    else
                    if(childName.equals("array"))
                        array.addArray((Array)populateData(childCommonData));
                    else
                    if(childName.equals("field"))
                        array.addField((Field)populateData(childCommonData));
                    else
                    if(childName.equals("data") && childCommonData.getChild("field") != null)
                        array.addField((Field)populateData(childCommonData.getChild("field")));
                }

            }
            return array;
        } else {
            // Any element other than field or array, such as struct, becomes a CompositeData. Each
            // child goes through toCompositeData, so a struct's children are data elements, and
            // status or error tags inside it also become fields.
            CompositeData struct = new CompositeData();
            int count = commonData.childCount();
            if(count > 0) {
                for(int i = 0; i < count; i++) {
                    CommonData childCommonData = commonData.getChild(i);
                    struct = toCompositeData(childCommonData, struct);
                }

            }
            return struct;
        }
    }

    /**
     * A missing or non-integer length attribute gives 0; for example length="12" gives 12, and
     * length="abc" or "12.5" gives 0.
     */
    private static int getLength(CommonData commonData) {
        int length;
        if(commonData.getAttribute("length") == null) {
            length = 0;
        } else {
            try {
                length = Integer.parseInt((String)commonData.getAttribute("length"));
            }
            catch(NumberFormatException e) {
                length = 0;
            }
        }
        return length;
    }

    /**
     * Follows the same rules as getLength, so a missing or unparsable scale becomes 0.
     */
    private static int getScale(CommonData commonData) {
        int scale;
        if(commonData.getAttribute("scale") == null) {
            scale = 0;
        } else {
            try {
                scale = Integer.parseInt((String)commonData.getAttribute("scale"));
            }
            catch(NumberFormatException e) {
                scale = 0;
            }
        }
        return scale;
    }

    /**
     * Writes no sys-header or app-header, so unpacking the result fills data from the body section
     * only. A null data gives an empty body element.
     */
    private static CommonData toCommonData(CompositeData data) {
        CommonData commonData = new XMLCommonData();
        if(log.isDebugEnabled())
            log.debug("\u5411CommonData\u4E2D\u52A0\u5165\u6839\u6807\u7B7E[service]");
        CommonData root = commonData.addChild("service");
        if(log.isDebugEnabled())
            log.debug("\u5411CommonData\u4E2D\u52A0\u5165\u4F53\u6807\u7B7E[body]");
        CommonData body = root.addChild("body");
        if(data != null) {
            if(log.isDebugEnabled())
                log.debug("\u5C06CompositeData\u4F5C\u4E3A[body]\u5B50\u8282\u70B9\uFF0C\u52A0\u5165\u5230CommonData");
            toCommonData(body, data);
        }
        return commonData;
    }

    /**
     * Each named entry becomes a data element. Fields write their name and a field child into it,
     * arrays get a name attribute and an array child, and anything else gets a name attribute and
     * a struct child. Entries whose value is null are skipped, and the element passed in is
     * returned.
     */
    private static CommonData toCommonData(CommonData commonData, CompositeData data) {
        Iterator iter = data.iterator();
        while(iter.hasNext()) {
            String name = (String)iter.next();
            AtomData atomData = data.getObject(name);
            if(atomData != null) {
                CommonData dataElement = commonData.addChild("data");
                if(atomData.isField()) {
                    toCommonData(dataElement, (Field)atomData, name);
                } else
                if(atomData.isArray()) {
                    dataElement.setAttribute("name", name);
                    Array array = (Array)atomData;
                    toCommonData(dataElement, array);
                } else {
                    CompositeData struct = (CompositeData)atomData;
                    dataElement.setAttribute("name", name);
                    CommonData structElement = dataElement.addChild("struct");
                    toCommonData(structElement, struct);
                }
                // The attribute-list is appended after the value child, so on unpack the object
                // already exists under its name when the attributes are applied.
                Iterator attrIter = atomData.attributeIterator();
                if(attrIter != null && attrIter.hasNext()) {
                    CommonData attrList = dataElement.addChild("attribute-list");
                    while(attrIter.hasNext()) {
                        String attrName = (String)attrIter.next();
                        CommonData attrData = attrList.addChild("attribute");
                        attrData.setAttribute("name", attrName);
                        attrData.setValue(atomData.getAttribute(attrName));
                    }
                }

            }
        }

        return commonData;
    }

    /**
     * Nested arrays become nested array elements, and non-field, non-array items become struct
     * elements. A field item is passed an empty name, so it gets its own data wrapper with name
     * "".
     */
    private static void toCommonData(CommonData commonData, Array array) {
        CommonData arrayElement = commonData.addChild("array");
        for(int i = 0; i < array.size(); i++) {
            AtomData arrayItem = array.getObject(i);
            if(arrayItem.isField())
                toCommonData(arrayElement, (Field)arrayItem, "");
            else
            if(arrayItem.isArray())
                toCommonData(arrayElement, (Array)arrayItem);
            else {
                CommonData struct = arrayElement.addChild("struct");
                toCommonData(struct, (CompositeData)arrayItem);
            }
        }

    }

    private static void toCommonData(CommonData commonData, Field field, String name) {
        // An empty name marks an array item, which needs its own data wrapper. A named field
        // instead writes into the data element its caller already created.
        CommonData dataElement = name.equals("") ? commonData.addChild("data") : commonData;
        FieldAttr fieldAttr = field.getAttr();
        FieldType fieldType = fieldAttr.getType();
        int length = fieldAttr.getLength();
        int digit = fieldAttr.getScale();
        dataElement.setAttribute("name", name);
        CommonData fieldElement = dataElement.addChild("field");
        // Length and scale are written as decimal text; for example, a field with length 20 and
        // scale 2 gets length="20" and scale="2".
        fieldElement.setAttribute("type", fieldType.getName());
        fieldElement.setAttribute("length", String.valueOf(length));
        fieldElement.setAttribute("scale", String.valueOf(digit));
        // A non-null image value is Base64-encoded with the MIME encoder so the text can be
        // decoded by populateData. A null image value goes to the else branch instead.
        if(fieldType == FieldType.FIELD_IMAGE && field.getValue() != null) {
            String value = encoder.encodeToString((byte[])field.getValue());
            fieldElement.setValue(value);
        } else {
            // String.valueOf turns a null value into the text "null", which is what gets
            // written.
            fieldElement.setValue(String.valueOf(field.getValue()));
        }
    }

    private static final Log log;
    private static final String ROOT_TAG = "service";
    private static final String SYS_HEADER_TAG = "sys-header";
    private static final String APP_HEADER_TAG = "app-header";
    private static final String BODY_TAG = "body";
    private static final String DATA_TAG = "data";
    private static final String FIELD_TAG = "field";
    private static final String ARRAY_TAG = "array";
    private static final String STRUCT_TAG = "struct";
    private static final String STATUS = "status";
    private static final String ERROR_CODE = "error-code";
    private static final String ERROR_MSG = "error-msg";
    /**
     * The MIME encoder splits long output into lines, and the MIME decoder ignores characters
     * outside the Base64 alphabet, so those line breaks are dropped when the text is decoded.
     */
    private static final Base64.Encoder encoder = Base64.getMimeEncoder();
    private static final Base64.Decoder decoder = Base64.getMimeDecoder();

    static  {
        // The logger is created once, when the class is initialised, and is shared by all the
        // static helpers.
        log = LogFactory.getLog(StandardPackageConverter.class);
    }

}
