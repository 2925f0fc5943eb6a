/*
 * Converts a CompositeData to and from a flat binary message: a 4-byte variable count followed by
 * records, each holding a length-prefixed name, a 4-byte type code and a value whose layout
 * depends on that code. pack writes plain fields under their own names and arrays of fields as
 * name#i. It writes arrays of structs as a name## integer header holding the element count,
 * followed by name.field#i records. unpack reads the same records and rebuilds the structure from
 * the shape of each name alone. String values pass through a FieldConverter chosen by a matching
 * FieldIOConfig entry or else by the storeMode property. unpack keeps the latest group name and
 * size across records, so a group header must come before its elements.
 */
package com.symetor.eai.pack.serialized;

import com.dc.eai.config.FieldIOConfig;
import com.dc.eai.config.IOConfig;
import com.dc.eai.conv.DataConvertException;
import com.dc.eai.conv.FieldConverter;
import com.dc.eai.conv.FieldConverterFactory;
import com.dc.eai.conv.InputPacket;
import com.dc.eai.conv.OutputPacket;
import com.dc.eai.conv.PackageConverter;
import com.dc.eai.conv.Packet;
import com.dc.eai.conv.PacketException;
import com.dc.eai.data.Array;
import com.dc.eai.data.AtomData;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.data.FieldAttr;
import com.dc.eai.data.FieldType;
import com.dc.util.NumberUtils;
import com.dc.util.StringUtils;
import com.dc.util.pack.PackUtils;

import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** 
 * 根据前置模块制定的通用数据交换格式封包串包数据
 *
 */
public class SerializedPackageConverter implements PackageConverter{

    private static final Log log = LogFactory.getLog(SerializedPackageConverter.class);

    /**
     * Store mode handed to FieldConverterFactory when no FieldIOConfig in the config matches a
     * string variable's name; it is also written into the temporary config built by
     * putStringWithConverter.
     */
    private String storeMode;

    public void setStoreMode(String storeMode){
        this.storeMode = storeMode;
    }
    
    /**
     * Records are written in data's iteration order, which matters because unpack needs each group
     * header before its elements and each array's index 0 first. Example: a field "a" plus a
     * two-element field array "b" gives count 3, then records "a", "b#0", "b#1".
     */
    public void pack(OutputPacket packet,CompositeData data,IOConfig config){
        if (log.isInfoEnabled())
            log.info("前置序列化报文组包开始");

        if (log.isDebugEnabled())
            log.debug("变量个数未知,报文头留出四个字节,待明确变量个数后补入");
        // The slot's start is remembered and ensure/advance reserve its 4 bytes, so records follow
        // it and the count can be filled in afterwards without shifting anything.
        int countOffset = packet.getOffset();
        packet.ensure(4); 
        packet.advance(4);

        //逐个获取Field组入报文
        int counter = 0;            //计数器,用于记录组入报文的变量个数
        Iterator variableNameList = data.iterator();
        while (variableNameList.hasNext()) {
            String variableName = (String) variableNameList.next();
            AtomData value = data.getObject(variableName);
            
            if (value.isField()) {
                //单个域,直接组入报文即可
                if (log.isDebugEnabled())
                    log.debug("变量" + variableName + "为单个域,直接组入报文即可");
                Field field = (Field) value;
                putVariable(packet,variableName,field,config);
                counter++;
                if (log.isDebugEnabled())
                    log.debug("变量" + variableName + "成功组入报文\n");
            } else if (value.isArray()) {
                Array dataArray = (Array) value;
                int size = dataArray.size();
                // Only the first element decides the kind: a Field makes it a plain array,
                // anything else is read as structs. An empty array fails the size check, so it is
                // written as a group header with size 0 and no elements.
                if (size > 0 && dataArray.getObject(0).isField()) {
                    //数组
                    if (log.isDebugEnabled())
                        log.debug("组数组" + variableName + "开始");
                    for (int i = 0 ; i < size ; i++) {
                        // Element names are the array name, '#', and the zero-based index, e.g.
                        // "acct#2". isArrayElement recognises them by a '#' with no "##" and no
                        // '.'.
                        String name = variableName + "#" + i;
                        Field field = dataArray.getField(i);
                        if (log.isDebugEnabled())
                            log.debug("组数组变量" + name + "开始");
                        putVariable(packet,name,field,config);
                        counter++;
                        if (log.isDebugEnabled())
                            log.debug("组数组变量" + name + "成功\n");
                    }
                    if (log.isDebugEnabled())
                        log.debug("组数组" + variableName + "成功\n");
                } else {
                    //组Group

                    //封组变量名:myTestGroup##,该变量需满足如下三个条件:
                    //1、组数组变量名:fullname##
                    //2、组数组变量类型:整型,类型码为3
                    //3、组数组变量值:组Group的size
                    if (log.isDebugEnabled())
                        log.debug("组Group" + variableName + "开始");
                    // The "##" header carries the element count as a type-3 integer record, which
                    // unpack reads into groupSize before it accepts any element record.
                    String groupName = variableName + "##";
                    if (log.isDebugEnabled())
                        log.debug("组Group变量" + groupName + "开始");
                    
                    if (log.isDebugEnabled())
                        log.debug("组变量名");
                    putString(packet, groupName);

                    if (log.isDebugEnabled())
                        log.debug("组变量类型码,此处组入整型类型码,为3");
                    putInt(packet, 3);

                    if (log.isDebugEnabled())
                        log.debug("组变量值,此处组入Group的size");
                    putInt(packet, size);

                    counter++;
                    if (log.isDebugEnabled())
                        log.debug("组Group变量" + groupName + "成功\n");
                    
                    //逐个获取Group中的变量组入报文
                    for (int i = 0 ; i < size ; i++) {
                        // All fields of struct i are written before struct i+1, so unpack can
                        // append struct i when index i first appears.
                        CompositeData dataStruct = dataArray.getStruct(i);
                        Iterator fieldList = dataStruct.iterator();
                        while (fieldList.hasNext()) {
                            String fieldName = (String) fieldList.next();
                            // Element names take the form group.field#i, e.g. "grp.amt#1" for
                            // field amt of the second struct.
                            String name = variableName + "." + fieldName + "#" + i;
                            Field field = dataStruct.getField(fieldName);
                            if (log.isDebugEnabled())
                                log.debug("组Group的元素变量" + name + "开始");
                            putVariable(packet,name,field,config);
                            counter++;
                            if (log.isDebugEnabled())
                                log.debug("组Group的元素变量" + name + "成功\n");
                        }
                    }
                    if (log.isDebugEnabled())
                        log.debug("组Group" + variableName + "成功\n");
                }
            }
        }
        
        if (log.isDebugEnabled())
            log.debug("补入变量个数:" + counter);
        // The variable count is only known once every variable has been written, so it is written
        // back into the four bytes reserved before the variables. Each group header counts
        // as one variable, along with every array and group element.
        PackUtils.put_int32(packet.getBuff(), countOffset, counter);
        
        if (log.isInfoEnabled())
            log.info("前置序列化报文组包成功");
    }

    /**
     * Reads the count written by pack, then that many records, routing each by its name into a
     * plain field, an array element, a group header or a group element. Returns at once, leaving
     * data untouched, when the offset already equals the length.
     */
    public void unpack(InputPacket packet,CompositeData data,IOConfig config) {
        if (packet.getOffset() == packet.getLength()) {
            if (log.isInfoEnabled())
                log.info("当前偏移已达报文尾，表明报文已经拆好!");
            return;
        }

        if (log.isInfoEnabled())
            log.info("前置序列化报文拆包开始");
        if (log.isDebugEnabled())
            log.debug("拆出域个数开始");
        int fieldNum = getInt(packet);
        if (log.isDebugEnabled())
            log.debug("拆出域个数成功，个数为[" + fieldNum + "]");

        
        // Set by the most recent "##" header and used for every later group element record,
        // whatever prefix that record has before its '.'.
        String groupName = null;            //循环组变量名
        int  groupSize = 0;                 //循环组的size
        for (int i = 0 ; i < fieldNum ; i++) {
            //从报文中取出name+类型+value并组数据
            if (log.isDebugEnabled())
                log.debug("拆第" + (i + 1) + "个域开始");
            String fieldName = getString(packet);
            int fieldType = getInt(packet);
            Field value = getField(fieldType, fieldName, packet, config);
            if (log.isDebugEnabled())
                log.debug("成功拆出第" + (i + 1) + "个域,域名[" + fieldName + "],value=" + value);

            if (log.isDebugEnabled())
                log.debug("将拆出的value放入data中");
            // Names without '#' are plain fields. Otherwise isArrayElement is tested first, and a
            // name matching neither test, such as "#x.y", throws.
            if (fieldName.indexOf('#') < 0) {
                //非Array和Group类型
                if (log.isDebugEnabled())
                    log.debug("该域为Field,直接加入data中即可");
                data.addField(fieldName,value);
            } else {
                //两种包括Array和Group类型
                if (isArrayElement(fieldName)) {
                    //Array类型
                    String arrayName = fieldName.substring(0, fieldName.indexOf('#'));
                    String sIndex = fieldName.substring(fieldName.indexOf('#') + 1);
                    int index = Integer.parseInt(sIndex);

                    // Index 0 creates the array, replacing any earlier one, and each later record
                    // appends in arrival order. A non-zero index seen before any index 0 finds no
                    // array and throws; a non-numeric index fails in parseInt.
                    if (index == 0)
                        data.addArray(arrayName, new Array());
                    Array array = data.getArray(arrayName);
                    if (index < 0 || array == null)
                        throw new RuntimeException("数组元素序号错误,fieldName=" + fieldName);
                    array.addField(value);
                } else if (isGroupElement(fieldName)) {
                    //包括新定义Group,以及其内每个变量单独解析
                    if (fieldName.indexOf("##") >= 0) {
                        // The group name is the text before the first '#', e.g. "grp##" gives
                        // "grp". A new empty Array replaces any earlier value under that name, and
                        // groupSize takes the record's integer value.
                        groupName = fieldName.substring(0, fieldName.indexOf('#'));

                        //新建Group数组
                        data.addArray(groupName, new Array());

                        //更新groupSize
                        groupSize = value.intValue();
                    } else {
                        // A header of size 0 also leaves groupSize at 0, so any element record
                        // after it throws here.
                        if (groupName == null || groupSize == 0)
                            throw new RuntimeException("在进入Group值域之前,groupName和groupSize应已被初始化!");
                        //循环组元素,域名形如name.field#index
                        String sIndex = fieldName.substring(fieldName.indexOf('#') + 1);
                        int index = Integer.parseInt(sIndex);    //此处index为循环组值域的下标,从0开始

                        //越界判断
                        if (index < 0 || index + 1 > groupSize)
                            throw new RuntimeException("循环序号[+1,序号从0开始]超出报文中定义的循环次数,index=" + index + ",groupSize=" + groupSize);

                        // counter is the number of structs so far. An index equal to it starts a
                        // new struct and a lower index adds to an existing one, but skipping ahead
                        // throws. With groupSize 2: "grp.a#0" makes struct 0, "grp.b#0" adds to it
                        // and "grp.a#1" makes struct 1, while a first record "grp.a#1" throws
                        // because 1 > 0.
                        int counter = data.getArray(groupName).size();
                        if (index > counter)
                            throw new RuntimeException("循环序号不连续,index=" + index + ",counter=" + counter);
                        if (index + 1 > counter)
                            data.getArray(groupName).addStruct(new CompositeData());
                        CompositeData struct = data.getArray(groupName).getStruct(index);
                        // The field name is the text between the first '.' and the first '#', e.g.
                        // "grp.amt#1" gives "amt".
                        String realFieldName = fieldName.substring(fieldName.indexOf('.') + 1, fieldName.indexOf('#'));
                        struct.addField(realFieldName,value);
                    }
                } else
                    throw new RuntimeException("错误的域名!fieldName=" + fieldName);
            }

            if (log.isDebugEnabled())
                log.debug("拆出的value放入data中成功");
        }
        
        if (log.isInfoEnabled())
            log.info("前置序列化报文拆包成功!");
    }
    
    //取出配置中指定变量的报文端的数据类型,并取出对应的converter
    private FieldConverter getConverter(String name, IOConfig config){
        // Starts from the converter for this object's storeMode. The loop walks config from its
        // last entry backwards, skips non-FieldIOConfig entries, and lets the first name match it
        // meets, the highest-indexed one, override the store mode.
        FieldConverter converter = FieldConverterFactory.getInstance().getFieldConverter(storeMode);
        for (int counter = config.size(); --counter >= 0; ) {
            Object o = config.getObject(counter);
            if (!(o instanceof FieldIOConfig)) {
                continue;
            }
            FieldIOConfig fieldConfig = (FieldIOConfig) o;
            if (fieldConfig.getName().equals(name)) {
                converter = FieldConverterFactory.getInstance().getFieldConverter(fieldConfig.getStoreMode());
                break;
            }
        }
        return converter;
    }
    
    /**
     * ensure runs first so the buffer can hold the 4 bytes that put_int32 then writes at the
     * current offset.
     */
    private void putInt(OutputPacket packet, int value) {
        packet.ensure(4);
        PackUtils.put_int32(packet.getBuff(), packet.getOffset(), value);
        packet.advance(4);
    }
    
    /**
     * The prefix is value.length(), the char count, and that same count is passed to put_string
     * and used to advance; getString reads it back from the same prefix.
     */
    private void putString(OutputPacket packet, String value) {
        putInt(packet, value.length());
        packet.ensure(value.length());
        PackUtils.put_string(packet.getBuff(), packet.getOffset(), value, value.length());
        packet.advance(value.length());
    }
    
    //通过对应的转换器进行FieldType到StoreMode的转换,并封组字节流入报文
    private void putStringWithConverter(OutputPacket packet, String name, Field field, IOConfig config){
        // A one-field config and data set under a fixed key let the converter pack a single value,
        // using the field's own type, length and scale.
        FieldIOConfig fieldconfig = new FieldIOConfig();
        fieldconfig.setName("putStringWithConverter");
        fieldconfig.setType(field.getFieldType());
        fieldconfig.setLength(field.getAttr().getLength());
        fieldconfig.setScale(field.getAttr().getScale());
        fieldconfig.setStoreMode(storeMode);
        CompositeData data = new CompositeData();
        data.addField("putStringWithConverter", field);
        //取出此报文端类型的FieldConverter
        FieldConverter converter = getConverter(name, config);
        //开缓冲区封域
        OutputPacket tmpPacket = new OutputPacket();
        converter.pack(tmpPacket, data, fieldconfig);
        //组装到目标缓冲区
        int length = tmpPacket.getOffset();
        putInt(packet, length);
        packet.ensure(length);
        System.arraycopy(tmpPacket.getBuff(), 0, packet.getBuff(), packet.getOffset(), length);
        packet.advance(length);
    }
    
    //FieldType到内存类型码的转换
    private int convTypeCode(FieldType fieldType){
        // Any type not listed, FIELD_INT and FIELD_SHORT included, maps to 3 and is written as a
        // 4-byte integer.
        int typeCode = 3;
        if (fieldType == FieldType.FIELD_STRING)
            typeCode = 7;
        else if  (fieldType == FieldType.FIELD_DOUBLE)
            typeCode = 6;
        else if (fieldType == FieldType.FIELD_BYTE)
            typeCode = 20;
        else if (fieldType == FieldType.FIELD_IMAGE)
            typeCode = 8;
        return typeCode;
    }
    
    //封组类型,外部应自己保证type是正确的
    private void putTypeCode(OutputPacket packet, FieldType type){
        int typeCode = convTypeCode(type);
        putInt(packet, typeCode);
    }
    
    //根据类型字段组值字段
    private void putValue(OutputPacket packet, String name, Field field, IOConfig config) {
        // Switching on the mapped code keeps the value layout in step with the code putTypeCode
        // wrote just before it.
        int typeCode = convTypeCode(field.getFieldType());
        switch(typeCode){
        case 3:
            // Shorts are widened to a 4-byte integer, and unpack reads every code-3 record back as
            // FIELD_INT.
            if (field.getFieldType() == FieldType.FIELD_SHORT) {
                putInt(packet, field.shortValue());
                if (log.isDebugEnabled())
                    log.debug("变量值为:" + field.shortValue());
            } else {
                putInt(packet, field.intValue());
                if (log.isDebugEnabled())
                    log.debug("变量值为:" + field.intValue());
            }
            break;
        case 6:
            // Doubles travel as Double.toString text, e.g. 12.5 is written as length 4 then
            // "12.5". getField's case 6 rebuilds length and scale from that text.
            double doubleValue = field.doubleValue();
            putString(packet, Double.toString(doubleValue));
            if (log.isDebugEnabled())
                log.debug("变量值为:" + Double.toString(doubleValue));
            break;
        case 7:
            putStringWithConverter(packet, name, field, config);
            break;
        case 8:
            // Image bytes are copied raw after a 4-byte length prefix, the layout getImage reads
            // back.
            byte[] imageValue = field.imageValue();
            int length = imageValue.length;
            putInt(packet, length);
            packet.ensure(length);
            System.arraycopy(imageValue, 0, packet.getBuff(), packet.getOffset(), length);
            packet.advance(length);
            if (log.isDebugEnabled())
                log.debug("变量值为:" + StringUtils.bytesToString(imageValue));
            break;
        case 20:
            // A byte value still takes a full 4-byte integer.
            putInt(packet, field.byteValue());
            if (log.isDebugEnabled())
                log.debug("变量值为:" + field.byteValue());
            break;
        default:
            throw new PacketException("SerializedPackage_FieldType_Err");
        }
    }

    //合封域,并组入发送缓冲区
    private void putVariable(OutputPacket packet, String name, Field field, IOConfig config) {
        if (log.isDebugEnabled())
            log.debug("组变量名:" + name);
        putString(packet, name);

        if (log.isDebugEnabled())
            log.debug("组变量类型码:" + convTypeCode(field.getFieldType()));
        putTypeCode(packet, field.getFieldType());

        if (log.isDebugEnabled())
            log.debug("组变量值");
        putValue(packet, name, field, config);
    }
    
    /**
     * exceed(4) is checked before reading, so a truncated packet raises the overflow exception
     * instead of reading past its data.
     */
    private int getInt(InputPacket packet) {
        if (packet.exceed(4))
            throw PacketLenOverflowException(packet,4);
        int fieldValue = PackUtils.get_int32(packet.getBuff(), packet.getOffset());
        packet.advance(4);
        return fieldValue;
    }

    /**
     * A negative length is rejected as well as one that runs past the end of the packet.
     */
    private String getString(InputPacket packet) {
        int length = getInt(packet);
        if (length < 0 || packet.exceed(length))
            throw PacketLenOverflowException(packet,length);
        String value = PackUtils.get_string(packet.getBuff(), packet.getOffset(), length);
        packet.advance(length);
        return value;
    }
    
    //取出输入流中的一段字节,转为具体报文端格式并放入相应域的Field中返回.
    private Field getStringWithConverter(InputPacket packet, String name, IOConfig config){
        //取出长度,填充到FieldIOConfig中
        int length = getInt(packet);
        // Only the prefix is consumed here. The converter's unpack gets the packet positioned at
        // the value bytes, with the length in the config, and the result is looked up under the
        // config's fixed name.
        if (length < 0 || packet.exceed(length))
            throw PacketLenOverflowException(packet,length);

        //拆包容器
        FieldConverter converter = getConverter(name, config);
        CompositeData tempData = new CompositeData();
        FieldIOConfig fieldconfig = new FieldIOConfig();
        fieldconfig.setName("getStringWithConverter");
        fieldconfig.setLength(length);
        fieldconfig.setType(FieldType.FIELD_STRING);
        converter.unpack(packet, tempData, fieldconfig);
        return tempData.getField("getStringWithConverter");

    }
    
    private byte[] getImage(InputPacket packet){
        int length = getInt(packet);
        if (length < 0 || packet.exceed(length))
            throw PacketLenOverflowException(packet,length);
        byte[] value = new byte[length];
        System.arraycopy(packet.getBuff(), packet.getOffset(), value, 0, length);
        packet.advance(length);
        return value;
    }

    //根据类型码,从报文流中取值放入返回的Field中;内部包括子程序交换格式到EAI内存格式的转换
    private Field getField(int fieldType, String fieldName, InputPacket packet, IOConfig config) {
        Field value;
        switch(fieldType){
        case 3:
            int fieldIntValue = getInt(packet);
            //整型域长度定为4个字节
            value = new Field(new FieldAttr(FieldType.FIELD_INT, 4));
            value.setValue(fieldIntValue);
            break;
        case 6:
            //浮点数在报文中以字符串形式传输
            String fieldStringValue = getString(packet);
            
            //长度不计正负号与小数点,scale为小数位数
            int length = fieldStringValue.length(), scale = 0;
            // Length drops one for a sign and one for a point after position 0, and scale counts
            // the chars after the point. Example "-12.345": 7 chars, 6 without the sign, 5 without
            // the point, and scale 7-3-1 = 3.
            if (fieldStringValue.indexOf('+') >= 0 || fieldStringValue.indexOf('-') >= 0)
                length--;
            if (fieldStringValue.indexOf('.') > 0) {
                length --;
                scale = fieldStringValue.length() - fieldStringValue.indexOf('.') - 1;
            }
            double fieldDoubleValue = NumberUtils.doubleValue(fieldStringValue);
            value = new Field(new FieldAttr(FieldType.FIELD_DOUBLE, length, scale));
            value.setValue(fieldDoubleValue);
            break;
        case 7:
            value = getStringWithConverter(packet,fieldName,config);
            break;
        case 8: 
            byte[] bv = getImage(packet);
            FieldAttr fieldattr = new FieldAttr(FieldType.FIELD_IMAGE, bv.length);
            value = new Field(fieldattr);
            value.setValue(bv);
            break;
        case 20:
            int fieldByteValue = getInt(packet);
            // Byte records are read as a 4-byte integer and stored in a one-byte FIELD_BYTE field.
            value = new Field(new FieldAttr(FieldType.FIELD_BYTE, 1));
            value.setValue(fieldByteValue);
            break;
        default:
            throw new PacketException("SerializedPackage_FieldType_Err");
        }
        return value;
    }
    
    /**
     * Matches only names like "acct#2": a '#' but no "##" and no '.'.
     */
    private boolean isArrayElement(String fieldName) {
        if (fieldName.indexOf('#') >= 0 && fieldName.indexOf("##") < 0 && fieldName.indexOf('.') < 0)
            return true;
        return false;
    }

    /**
     * Matches a header containing "##", or an element with both '#' and '.' after position 0, such
     * as "grp.amt#1".
     */
    private boolean isGroupElement(String fieldName) {
        if (fieldName.indexOf("##") >= 0 || (fieldName.indexOf('#') > 0 && fieldName.indexOf('.') > 0))
            return true;
        else
            return false;
    }
    
    /**
     * Builds a DataConvertException recording the packet, its current offset and the requested
     * length, and returns it without throwing; each caller throws the result.
     */
    private RuntimeException PacketLenOverflowException(Packet packet, int request) {
        DataConvertException e = new DataConvertException("PacketLenOverflow");
        e.addScene("Packet", packet);
        e.addScene("Current",packet.getOffset());
        e.addScene("RequestLen",request);

        return e;
    }

}
