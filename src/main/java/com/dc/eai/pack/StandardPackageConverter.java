/*
 * Converts between CompositeData and an XML message made of a service element holding sys-header,
 * app-header and body sections of data entries. pack writes the whole CompositeData as a body,
 * stores the tree as bytes and copies them into the output packet at its offset. unpack parses the
 * whole input buffer and merges all three sections into one CompositeData. Each data entry has a
 * name attribute, one field, array or struct child, and an optional attribute-list. Reading
 * recurses through populateData and toCompositeData. Writing recurses through the toCommonData
 * overloads, which produce the element layout the reader expects.
 */
package com.dc.eai.pack;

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
import com.dc.util.xml.store.XMLoader;

import java.io.ByteArrayOutputStream;
import java.util.Iterator;

/**
 * <p>在CompositeData与XML格式的报文之间进行转换.</p>
 **/

public class StandardPackageConverter implements PackageConverter
{
    /**
     * Element names are shared by reader and writer, so renaming one changes the format in both
     * directions.
     */
    public static final String SYS_HEADER_TAG = "sys-header";
    public static final String APP_HEADER_TAG = "app-header";
    public static final String BODY_TAG = "body";
    public static final String DATA_TAG = "data";
    public static final String FIELD_TAG = "field";
    public static final String ARRAY_TAG = "array";
    public static final String STRUCT_TAG = "struct";
    public static final String ROOT_TAG = "service";

    /**
     * A missing or non-numeric length attribute gives 0: length="12" yields 12, while "12a" yields
     * 0. Negative numbers pass through unchanged.
     */
    private static int getLength(CommonData commonData)
    {
        int length;
        if (commonData.getAttribute("length") == null)
        {
            length = 0;
        } else
        {
            try
            {
                length = Integer.parseInt((String) commonData.getAttribute("length"));
            } catch (NumberFormatException e)
            {
                length = 0;
            }
        }
        return length;
    }

    /**
     * Follows the same rule as getLength for the scale attribute, so scale="2" gives 2 and
     * scale="" gives 0.
     */
    private static int getScale(CommonData commonData)
    {
        int scale;
        if (commonData.getAttribute("scale") == null)
        {
            scale = 0;
        } else
        {
            try
            {
                scale = Integer.parseInt((String) commonData.getAttribute("scale"));
            } catch (NumberFormatException e)
            {
                scale = 0;
            }
        }
        return scale;
    }

    /**
     * Builds one value from an element according to its tag: a field becomes a typed Field, an
     * array becomes an Array, and any other tag, struct included, becomes a CompositeData filled
     * from its data children.
     */
    private static AtomData populateData(CommonData commonData)
    {
        String name = commonData.getName();
        if (name.equals(FIELD_TAG))
        {
            String type = (String) commonData.getAttribute("type");
            // The mapped type picks a parse branch below; a type matching none of them keeps the
            // raw element text as a string.
            FieldType fieldType = FieldType.getEnum(type);
            int length = getLength(commonData);
            int scale = getScale(commonData);
            FieldAttr fieldAttr = new FieldAttr(fieldType, length, scale);
            Field field = new Field(fieldAttr);
            String strValue = (String) commonData.getValue();
            if (fieldType == FieldType.FIELD_BYTE)
            {
                // Narrowing casts keep only the low bits: "300" becomes 44 as a byte, and "70000"
                // becomes 4464 as a short in the branch below.
                byte value = (byte) NumberUtils.intValue(strValue);
                field.setValue(value);
            } else if (fieldType == FieldType.FIELD_DOUBLE)
            {
                double value = NumberUtils.doubleValue(strValue);
                field.setValue(value);
            } else if (fieldType == FieldType.FIELD_FLOAT)
            {
                float value = (float) NumberUtils.doubleValue(strValue);
                field.setValue(value);
            } else if (fieldType == FieldType.FIELD_INT)
            {
                int value = NumberUtils.intValue(strValue);
                field.setValue(value);
            } else if (fieldType == FieldType.FIELD_INT24 || fieldType == FieldType.FIELD_LONG)
            {
                long value = NumberUtils.longValue(strValue);
                field.setValue(value);
            } else if (fieldType == FieldType.FIELD_SHORT)
            {
                short value = (short) NumberUtils.intValue(strValue);
                field.setValue(value);
            } else if (fieldType == FieldType.FIELD_IMAGE)
            {
                // Image text becomes bytes through the platform default charset, the reverse of
                // the String constructor used when writing.
                byte[] value = strValue.getBytes();
                field.setValue(value);
            } else
            {
                field.setValue(strValue);
            }
            return field;
        } else if (name.equals(ARRAY_TAG))
        {
            Array array = new Array();
            int count = commonData.childCount();
            if (count > 0)
            {
                for (int i = 0; i < count; i++)
                {
                    CommonData childCommonData = commonData.getChild(i);
                    String childName = childCommonData.getName();
                    // Children tagged anything other than struct, array, field or data are ignored.
                    if (childName.equals(STRUCT_TAG))
                    {
                        array.addStruct((CompositeData) populateData(childCommonData));
                    } else if (childName.equals(ARRAY_TAG))
                    {
                        array.addArray((Array) populateData(childCommonData));
                    } else if (childName.equals(FIELD_TAG))
                    {
                        array.addField((Field) populateData(childCommonData));
                    } else if (childName.equals(DATA_TAG))
                    {
                        // A data wrapper inside an array contributes only its field child and its
                        // name is not read; a wrapper without a field child is skipped.
                        CommonData fieldChild = childCommonData.getChild(FIELD_TAG);
                        if (fieldChild != null)
                        {
                            array.addField((Field) populateData(fieldChild));
                        }
                    }
                }
            }
            return array;
        } else
        {
            // Every child goes through toCompositeData, which acts only on data elements, so a
            // struct's other children add nothing.
            CompositeData struct = new CompositeData();
            int count = commonData.childCount();
            if (count > 0)
            {
                for (int i = 0; i < count; i++)
                {
                    CommonData childCommonData = commonData.getChild(i);
                    struct = toCompositeData(childCommonData, struct);
                }
            }
            return struct;
        }
    }


    /**
     * Merges one data element into data and returns that same object; an element with any other
     * tag leaves data unchanged.
     */
    public static CompositeData toCompositeData(CommonData commonData, CompositeData data)
    {
        String tagname = commonData.getName();
        if (tagname.equals(DATA_TAG))
        {
            String dataName = (String) commonData.getAttribute("name");
            int count = commonData.childCount();
            for (int i = 0; i < count; i++)
            {
                CommonData child = commonData.getChild(i);
                // Each value child is added under the one name taken from the element.
                if (child.getName().equals("attribute-list") == false)
                {
                    data.addObject(dataName, populateData(child));
                } else
                {
                    int attr_count = child.childCount();
                    for (int j = 0; j < attr_count; j++)
                    {
                        CommonData attr = child.getChild(j);
                        // Attributes are set on the object already stored under dataName, so an
                        // attribute-list must come after the value element it describes.
                        data.getObject(dataName).setAttribute((String) attr.getAttribute("name"), (String) attr.getValue());
                    }
                }
            }
        }
        return data;
    }

    /**
     * Appends one data element under commonData for each named entry, in data's iteration order,
     * and returns commonData. Entries whose object is null are skipped. Structs recurse through
     * this method, and arrays recurse through the Array overload.
     */
    public static CommonData toCommonData(CommonData commonData, CompositeData data)
    {
        Iterator iter = data.iterator();
        while (iter.hasNext())
        {
            String name = (String) iter.next();
            AtomData atomData = data.getObject(name);
            if (atomData != null)
            {
                CommonData dataElement = commonData.addChild(DATA_TAG);
                if (atomData.isField())
                {
                    Field field = (Field) atomData;
                    FieldAttr fieldAttr = field.getAttr();
                    FieldType fieldType = fieldAttr.getType();
                    int length = fieldAttr.getLength();
                    int scale = fieldAttr.getScale();
                    dataElement.setAttribute("name", name);
                    CommonData fieldElement = dataElement.addChild(FIELD_TAG);
                    // Type name, length and scale are written as text so populateData can rebuild
                    // the same FieldAttr, e.g. length 10 and scale 2 become "10" and "2".
                    fieldElement.setAttribute("type", fieldType.getName());
                    fieldElement.setAttribute("length", "" + length);
                    fieldElement.setAttribute("scale", "" + scale);
                    if (fieldType == FieldType.FIELD_IMAGE && field.getValue() != null)
                    {
                        // Image bytes become text through the platform default charset, matching
                        // getBytes in populateData.
                        fieldElement.setValue(new String((byte[])field.getValue()));
                    } else
                    {
                        // A null value is written without text rather than as the text "null".
                        fieldElement.setValue(field.getValue() == null ? null : field.getValue() + "");
                    }
                } else if (atomData.isArray())
                {
                    dataElement.setAttribute("name", name);
                    Array array = (Array) atomData;
                    // The Array overload places the array element inside this data element.
                    toCommonData(dataElement, array);
                } else
                {
                    CompositeData struct = (CompositeData) atomData;
                    dataElement.setAttribute("name", name);
                    CommonData structElement = dataElement.addChild(STRUCT_TAG);
                    toCommonData(structElement, struct);
                }
                // The attribute list is written after the value element, the order toCompositeData
                // needs; an entry without attributes gets no attribute-list.
                Iterator attrIter = atomData.attributeIterator();
                if (attrIter != null && attrIter.hasNext())
                {
                    CommonData attrList = dataElement.addChild("attribute-list");
                    while (attrIter.hasNext())
                    {
                        String attrName = (String) attrIter.next();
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
     * Only body is written, so entries read from sys-header or app-header all end up under body
     * when packed again. A null data gives an empty body.
     */
    public static CommonData toCommonData(CompositeData data) 
    {
        CommonData commonData = new XMLCommonData();
        CommonData root = commonData.addChild(ROOT_TAG);
        CommonData body = root.addChild(BODY_TAG);
        if(data != null){
            toCommonData(body,data);
        }
        return commonData;
    }
    
    /**
     * Writes the items in index order inside a new array element. Fields go into a data wrapper
     * with an empty name, and structs go into a struct element. Nested arrays become array
     * elements placed directly in this one, which is the layout populateData reads back. Item
     * attributes are not written here.
     */
    private static void toCommonData(CommonData commonData,Array array){
        CommonData arrayElement = commonData.addChild(ARRAY_TAG);
        for(int i=0;i<array.size();i++){
            AtomData arrayItem = array.getObject(i);
            if(arrayItem.isField()){
                Field field = (Field)arrayItem;
                FieldAttr fieldAttr = field.getAttr();
                FieldType fieldType = fieldAttr.getType();
                int length = fieldAttr.getLength();
                int scale = fieldAttr.getScale();
                CommonData dataElement = arrayElement.addChild(DATA_TAG);
                dataElement.setAttribute("name","");
                CommonData fieldElement =  dataElement.addChild(FIELD_TAG);
                fieldElement.setAttribute("type",fieldType.getName());
                fieldElement.setAttribute("length","" + length);
                fieldElement.setAttribute("scale","" + scale);
                if(fieldType == FieldType.FIELD_IMAGE && field.getValue() != null){
                    fieldElement.setValue(new String((byte[])field.getValue()));
                }else{
                    fieldElement.setValue(field.getValue() == null ? null : field.getValue() + "");    
                }
            }
            else if(arrayItem.isArray()){
                toCommonData(arrayElement,(Array)arrayItem);
            }else{
                CommonData struct = arrayElement.addChild(STRUCT_TAG);
                toCommonData(struct,(CompositeData)arrayItem);
            }
        }
    }    
    /**
     * Reads only when the document root has exactly one child, which is taken as the service
     * element without checking its name; any other count leaves data unchanged. The sys-header,
     * app-header and body sections are merged in that order into the same data, and a missing
     * section is skipped.
     */
    public static void CommonDatatoCompositeData(CommonData root,CompositeData data)
    {
        if (root.childCount() == 1)
        {
            CommonData realroot = root.getChild(0);
            CommonData commonData = realroot.getChild(SYS_HEADER_TAG);
            if (commonData != null)
            {
                int count = commonData.childCount();
                for (int i = 0; i < count; i++)
                {
                    CommonData sys_header = commonData.getChild(i);
                    if (sys_header != null)
                    {
                        toCompositeData(sys_header, data);
                    }
                }
            }
            commonData = realroot.getChild(APP_HEADER_TAG);
            if (commonData != null)
            {
                int count = commonData.childCount();
                for (int i = 0; i < count; i++)
                {
                    CommonData app_header = commonData.getChild(i);
                    if (app_header != null)
                    {
                        toCompositeData(app_header, data);
                    }
                }
            }
            commonData = realroot.getChild(BODY_TAG);
            if (commonData != null)
            {
                int count = commonData.childCount();
                for (int i = 0; i < count; i++)
                {
                    CommonData body = commonData.getChild(i);
                    if (body != null)
                    {
                        toCompositeData(body, data);
                    }
                }
            }
        }
    }

    public void unpack(InputPacket packet, CompositeData data, IOConfig config)
    {
        CommonData commonData = new XMLCommonData();
        byte[] xmlData = packet.getBuff();
        // The whole buffer is parsed as one document, and the packet is advanced by its length
        // before parsing, so if loading throws, the packet has already been advanced.
        packet.advance(packet.getLength());
        XMLoader.load(commonData, xmlData);
        CommonDatatoCompositeData(commonData, data);
    }

    public void pack(OutputPacket packet, CompositeData data, IOConfig config)
    {
        CommonData commonData = new XMLCommonData();
        commonData = toCommonData(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XMLoader.store(commonData, out);
        byte[] xmlData = out.toByteArray();
        // Grows the buffer to hold the bytes at the current offset, then copies them there and
        // advances past them: offset 16 with 300 bytes ensures 316 and advances by 300.
        packet.ensure(packet.getOffset() + xmlData.length);
        System.arraycopy(xmlData, 0, packet.getBuff(), packet.getOffset(), xmlData.length);
        packet.advance(xmlData.length);
    }

}
