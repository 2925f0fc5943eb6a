/*
 * Converts a CompositeData tree to and from a flat serialized packet. The packet holds a 4-byte
 * variable count, then one record per variable: a length-prefixed name, a 4-byte type code and a
 * value. pack flattens plain fields, arrays of fields and arrays of structs into such records,
 * encoding the structure into the names. unpack rebuilds the tree by parsing those names back in
 * packet order. Both directions share read/write helpers that move the packet offset forward, and
 * the PackConfig given to setPackConfig decides which named values go through the encrypting
 * converters.
 */
package com.dc.eai.pack.serialized;

import com.dc.eai.config.FieldIOConfig;
import com.dc.eai.config.FieldStoreModeConfig;
import com.dc.eai.config.IOConfig;
import com.dc.eai.conv.DataConvertException;
import com.dc.eai.conv.FieldConverter;
import com.dc.eai.conv.InputPacket;
import com.dc.eai.conv.OutputPacket;
import com.dc.eai.conv.PackageConverter;
import com.dc.eai.conv.Packet;
import com.dc.eai.conv.PacketException;
import com.dc.eai.conv.fieldconv.StringFieldConverter;
import com.dc.eai.conv.fieldconv.WithLengthFieldConverter;
import com.dc.eai.data.Array;
import com.dc.eai.data.AtomData;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.data.FieldAttr;
import com.dc.eai.data.FieldType;
import com.dc.eai.pack.EncryptFieldConverter;
import com.dc.util.NumberUtils;
import com.dc.util.pack.PackUtils;

import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 序列化报文组、拆包器实现类
 */
public class SerializedPackageConverter implements PackageConverter{
	private Log log = LogFactory.getLog(SerializedPackageConverter.class);
	
	/**
	 * Writes double, string and image values as a 4-byte length followed by the value text; every
	 * non-encrypted value of type 6, 7 or 8 written by pack goes through it.
	 */
	private FieldConverter lfc;//string变量组、拆包器
	private FieldIOConfig lengthconfig;
	private FieldStoreModeConfig modeconfig;
	/**
	 * Null until setPackConfig is called; while null, no name is encrypted in either direction.
	 */
	private PackConfig PINconfig;
	private EncryptFieldConverter encryptfc;
	/**
	 * Used instead of encryptfc when PackConfig reports mode imageEBCDIC for a name.
	 */
	private EncryptFieldConverter encryptfcEBCDIC;
	/**
	 * Decodes non-encrypted string values during unpack.
	 */
	private FieldConverter stringfc;

	/**
	 *  构造函数
	 */
	public SerializedPackageConverter(){
		lengthconfig=new FieldIOConfig();
		lengthconfig.setName("length");
		lengthconfig.setLength(4);
		lengthconfig.setScale(0);
		lengthconfig.setType(FieldType.FIELD_INT);
		modeconfig=new FieldStoreModeConfig();
		modeconfig.setStoreMode(FieldType.FIELD_INT,"string");
		modeconfig.setStoreMode(FieldType.FIELD_DOUBLE,"string");
		modeconfig.setStoreMode(FieldType.FIELD_IMAGE,"string");
		modeconfig.setStoreMode(FieldType.FIELD_STRING,"string");
		lengthconfig.setStoreMode("string");
		// The length prefix is the binary int32 that unpack reads (Standard), the value its text (String).
		WithLengthFieldConverter withLength=new WithLengthFieldConverter();
		withLength.setName("length");
		withLength.setType("int");
		withLength.setLength("4");
		withLength.setScale("0");
		withLength.setStoreMode("Standard");
		withLength.setFieldmode("String");
		lfc=withLength;
		encryptfc=new EncryptFieldConverter();
		encryptfcEBCDIC=new EncryptFieldConverter();
		encryptfcEBCDIC.setEncoding("EBCDIC");
		stringfc=new StringFieldConverter();
	}
	
	/* (non-Javadoc)
 * @see com.dc.eai.conv.PackageConverter#pack(com.dc.eai.conv.OutputPacket, com.dc.eai.data.CompositeData, com.dc.eai.config.IOConfig)
 */
public void pack(OutputPacket packet, CompositeData data, IOConfig config) {
		if(log.isDebugEnabled()){log.debug("******** 前置序列化报文组包开始 ");}
		if(log.isDebugEnabled()){log.debug("组入变量个数开始");}
		int count=0;
		// The count is only known after all records are written, so its offset is remembered and a
		// zero placeholder is written now, to be overwritten after the loop.
		int countOffset=packet.getOffset();
		//计数
		putInt32(packet, count);
		if(log.isDebugEnabled()){log.debug("组入变量个数成功");}
		
		Iterator variableNameList=data.iterator();
		while(variableNameList.hasNext()){
			String variableName=(String)variableNameList.next();
			AtomData value=data.getObject(variableName);
			if(value.isField()){
				if(log.isDebugEnabled()){log.debug("组单个变量"+variableName+"开始");}
				putStringWithLength(packet,variableName);
				Field field=(Field)value;
				// Only top-level fields pass their own name, so PackConfig can select encryption
				// for them; array and group elements below use the two-argument overload, which
				// never looks up encryption.
				putTypeAndValue(packet,field,variableName);
				count++;
				if(log.isDebugEnabled()){log.debug("组单个变量"+variableName+"成功");}
			}else if(value.isArray()){
				Array dataArray=(Array)value;
				int size=dataArray.size();
				// An array is classified by its first element only: if that element is a field,
				// the array is written as name#index records such as tags#0, tags#1. Anything
				// else, including an empty array, takes the group branch.
				if(size>0&&dataArray.getObject(0).isField()){
					if(log.isDebugEnabled()){log.debug("组数组"+variableName+"开始");}
					for(int i=0;i<size;i++){
						String name=variableName+"#"+i;
						if(log.isDebugEnabled()){log.debug("组数组变量"+name+"开始");}
						putStringWithLength(packet,name);
						Field field=dataArray.getField(i);
						putTypeAndValue(packet,field);
						count++;
						if(log.isDebugEnabled()){log.debug("组数组变量"+name+"成功");}
					}
					if(log.isDebugEnabled()){log.debug("组数组"+variableName+"成功");}
				}else{
					if(log.isDebugEnabled()){log.debug("组Group"+variableName+"开始");}
					// The group header is the name with a trailing ##, type 3 and the element
					// count as its int value. For a group acct of 2 structs this is acct## with
					// value 2, which unpack turns into its repeat count.
					String groupName=variableName+"##";
					if(log.isDebugEnabled()){log.debug("组Group变量"+groupName+"开始");}
					putStringWithLength(packet,groupName);
					putInt32(packet, 3);
					putInt32(packet, size);
					count++;
					if(log.isDebugEnabled()){log.debug("组Group变量"+groupName+"成功");}
					
					//先放元素的横排，再放纵列，变量名[#][编号]
					for(int i=0;i<size;i++){
						CompositeData dataStruct=dataArray.getStruct(i);
						Iterator fieldList=dataStruct.iterator();
						while(fieldList.hasNext()){
							String fieldName=(String)fieldList.next();
							String name=variableName+"."+fieldName+"#"+i;
							if(log.isDebugEnabled()){log.debug("组Group的元素变量"+name+"开始");}
							putStringWithLength(packet,name);
							Field field=dataStruct.getField(fieldName);
							putTypeAndValue(packet,field);
							count++;
							if(log.isDebugEnabled()){log.debug("组Group的元素变量"+name+"成功");}
						}
					}
					if(log.isDebugEnabled()){log.debug("组Group"+variableName+"成功");}
				}
			}
		}

		//组入真正计数
		PackUtils.put_int32(packet.getBuff(), countOffset, count);
		
		if(log.isDebugEnabled()){log.debug("******** 前置序列化报文组包成功 ");}
	}

	/* (non-Javadoc)
 * @see com.dc.eai.conv.PackageConverter#unpack(com.dc.eai.conv.InputPacket, com.dc.eai.data.CompositeData, com.dc.eai.config.IOConfig)
 */
public void unpack(InputPacket packet, CompositeData data, IOConfig config) {
		// A packet with nothing left leaves data unchanged instead of failing on the count read.
		if (packet.getOffset() == packet.getLength()) {
			return;
		}
		if (packet.exceed(4)) {
			throw PacketLenOverflowException(packet, 4);
		}
		
		if(log.isDebugEnabled()){log.debug("******** 前置序列化报文拆包开始 ");}
		if(log.isDebugEnabled()){log.debug("拆出变量个数开始");}
		int number = PackUtils.get_int32(packet.getBuff(), packet.getOffset());//变量个数
		packet.advance(4);
		if(log.isDebugEnabled()){log.debug("拆出变量个数成功，个数为["+number+"]");}
		
		// These variables carry state across records. struct is the group element being built,
		// repeat is the element count from the last ## header, k is the index of the element being
		// filled, count is the field count learned from element 0, and currentCount is the number
		// of fields in the current element. arrI is the next expected index for plain arrays and
		// is shared by all of them.
		CompositeData struct = new CompositeData();//数组中的元素
		int repeat = 0;//repeat次数
		int k = 0;//当前重复的索引
		int count = 0;//每次重复中元素的个数
		int currentCount = 0;//计数用，和count进行比较
		boolean flag = false;//标识实际是否只有一个元素
		String groupName = null;//组的名字
		int arrI = 0;//单数组索引
		for(int i = 0; i < number; i++) {
			if(log.isDebugEnabled()){log.debug("拆第"+i+"个变量开始");}
			// 先拆变量名
			String fieldName = getStringWithLength(packet);
			int fieldType = getInt(packet);//类型,int型
			//由变量类型组拆
			Field value;
			switch(fieldType) {
				case 3://ClientNode.FIELD_INT:
					int fieldIntValue = getInt(packet);//变量值
					FieldAttr fieldattr = new FieldAttr(FieldType.FIELD_INT,4);
					value = new Field(fieldattr);
					value.setValue(fieldIntValue);
					break;
				// Type 20 travels as a 4-byte int but is stored as a one-byte field.
				case 20://ClientNode.FIELD_BINARY:
					fieldIntValue = getInt(packet);
					fieldattr = new FieldAttr(FieldType.FIELD_BYTE,1);
					value = new Field(fieldattr);
					value.setValue(fieldIntValue);
					break;
				case 8://ClientNode.FIELD_IMAGE:
					byte[] bv2 = getImageWithLength(packet);//变量值
					fieldattr = new FieldAttr(FieldType.FIELD_IMAGE,bv2.length);
					value = new Field(fieldattr);
					value.setValue(bv2);
					break;
				case 6://ClientNode.FIELD_DOUBLE:
					String fieldStringValue = getStringWithLength(packet);//变量值
					// Length counts digits only. For -12.50 the 6 characters lose one for the sign
					// and one for the point at index 3, giving 4.
					int length = fieldStringValue.length();
					int scale = 0;
					if(fieldStringValue.indexOf('+') >= 0 || fieldStringValue.indexOf('-') >= 0){
						length--;
					}
					if(fieldStringValue.indexOf('.') > 0){
						length--;
						scale = fieldStringValue.length() - fieldStringValue.indexOf('.') - 1;
					}
					double fieldDoubleValue = NumberUtils.doubleValue(fieldStringValue);
					fieldattr = new FieldAttr(FieldType.FIELD_DOUBLE,length);
					value = new Field(fieldattr);
					value.setValue(fieldDoubleValue);
					break;
				case 7://ClientNode.FIELD_STRING:
					//解码
					value = getStringWithLength(packet,fieldName);
					break;
				default:
					throw new PacketException("SerializedPackage_FieldType_Err");
			}
			
			if(log.isDebugEnabled()){log.debug("成功拆出第"+i+"个变量,变量名为："+fieldName);}

			if(log.isDebugEnabled()){log.debug("将拆出的value放入data中开始,值："+"["+value.getValue()+"]");}
			// flag is true only while a group whose header declared exactly one element is being
			// filled. In that mode fields are appended to the single struct without index checks,
			// until a record outside the group arrives or the last record is read.
			if(!flag) {
				if(fieldName.indexOf('#') < 0) {
					data.addField(fieldName, value);
				}else if(fieldName.indexOf('.') < 0) {
					// A name ending in # is a group header such as acct##, and the group name is
					// the text before the first #. The array is created only if absent, so a
					// repeated header appends to the existing array.
					if(fieldName.lastIndexOf('#') == fieldName.length() - 1){//真正数组
						groupName = fieldName.substring(0, fieldName.indexOf('#'));
						struct = new CompositeData();
						k = 0;
						currentCount = 0;
						count = 0;
						repeat = value.intValue();
						arrI = 0;
						if(data.getArray(groupName) == null) {
							data.addArray(groupName, new Array());
						}
					}else {//单数组
						// A name such as tags#1 is one element of a plain field array. The first
						// element seen creates the array; later ones must carry the next
						// consecutive index, so tags#0 followed by tags#2 throws
						// Packet_Array_Index_Wrong.
						String arrName = fieldName.substring(0, fieldName.indexOf('#'));
						String tailName = fieldName.substring(fieldName.indexOf('#') + 1);
						if(data.getArray(arrName) == null) {
							data.addArray(arrName, new Array());
							arrI = 0;
						}else {
							if(!Integer.toString(arrI).equals(tailName)) {
								throw new PacketException("Packet_Array_Index_Wrong");
							}
						}
						data.getArray(arrName).addField(value);
						arrI++;
					}
				}else {///组
					// A group element name such as acct.no#1 splits into group acct, field no and
					// index 1.
					groupName = fieldName.substring(0, fieldName.indexOf('.'));
					String name = fieldName.substring(fieldName.indexOf('.') + 1, fieldName.indexOf('#'));
					int index = NumberUtils.intValue(fieldName.substring(fieldName.indexOf('#') + 1));

					if(repeat == 1){//只有一个元素
						flag = true;
					}
					// Element 0 has no known size, so its fields are counted into count until the
					// first record with another index closes it. From element 1 on, an element
					// closes as soon as currentCount reaches count. With fields a, b and repeat 2:
					// a#0 and b#0 set count to 2; a#1 closes element 0 and starts element 1; b#1
					// brings currentCount to 2, closes element 1 and leaves k at 2.
					if(k < repeat) {
						if(index == k) {
							currentCount++;
							struct.addField(name, value);
							if(k == 0) {
								count++;
							}
							if((k != 0) && (currentCount == count)) {
								data.getArray(groupName).addStruct(struct);
								struct = new CompositeData();
								k++;
								currentCount = 0;
							}
						}else {
							if(k == 0) {
								data.getArray(groupName).addStruct(struct);
								struct = new CompositeData();
								k++;
								currentCount = 0;
							}
							struct.addField(name, value);
							currentCount++;
							if(currentCount == count) {
								data.getArray(groupName).addStruct(struct);
								struct = new CompositeData();
								k++;
								currentCount = 0;
							}
						}
					}else if(k >= repeat) {
						throw new PacketException("Packet_Group_Index_Overflow");
					}
				}
			}else {//最后一个元素是否是单独的
				// Leaving single-element mode: the pending struct is stored in its group before
				// the new record is handled.
				if(fieldName.indexOf('#') < 0) {					
					data.getArray(groupName).addStruct(struct);
					flag = false;
					data.addField(fieldName, value);
				}else if(fieldName.indexOf('.') < 0) {
					data.getArray(groupName).addStruct(struct);
					flag = false;
					
					if(fieldName.lastIndexOf('#') == fieldName.length() - 1){//真正数组
						groupName = fieldName.substring(0, fieldName.indexOf('#'));
						struct = new CompositeData();
						k = 0;
						currentCount = 0;
						count = 0;
						repeat = value.intValue();
						// Unlike the first branch, here single-element mode starts directly at the
						// header.
						if(repeat == 1){//只有一个元素
							flag = true;
						}
						if(data.getArray(groupName) == null) {
							data.addArray(groupName, new Array());
						}
					}else {//单数组
						String arrName = fieldName.substring(0, fieldName.indexOf('#'));
						String tailName = fieldName.substring(fieldName.indexOf('#') + 1);
						if(data.getArray(arrName) == null) {
							data.addArray(arrName, new Array());
							arrI = 0;
						}else {
							if(!Integer.toString(arrI).equals(tailName)) {
								throw new PacketException("Packet_Array_Index_Wrong");
							}
						}
						data.getArray(arrName).addField(value);
						arrI++;
					}
				}else {//组
					String fieldGroup = fieldName.substring(0, fieldName.indexOf('.'));
					String name = fieldName.substring(fieldName.indexOf('.') + 1, fieldName.indexOf('#'));
					int index = NumberUtils.intValue(fieldName.substring(fieldName.indexOf('#') + 1));
					// In single-element mode each group record must belong to the same group, and
					// its index is not checked.
					if(!groupName.equals(fieldGroup)) {
						throw new PacketException("Packet_Group_Err");
					}
					struct.addField(name, value);
					// When the packet ends on this record the struct is stored here; otherwise the
					// next record outside the group stores it.
					if((i == number - 1)) {
						data.getArray(groupName).addStruct(struct);
					}
				}
			}
			if(log.isDebugEnabled()){log.debug("拆出的value放入data中成功");}
		}
	}

	/**
	 * 设置字符串值，长度值在前，（该方法多用于组包）
	 */
	protected void putStringWithLength(OutputPacket packet,String value){
		// The prefix is the String length in chars, and exactly that many bytes are written
		// through put_string, so the reader takes the same count back.
		putInt32(packet,value.length());
		packet.ensure(value.length());
		PackUtils.put_string(packet.getBuff(),packet.getOffset(),value,value.length());
		packet.advance(value.length());
	}
	
	/**
	 * 设置整数型值，4个字节型
	 */
	protected void putInt32(OutputPacket packet,int value){
		// ensure runs before each write so the buffer has room for the 4 bytes at the current
		// offset.
		packet.ensure(4);
		PackUtils.put_int32(packet.getBuff(),packet.getOffset(),value);
		packet.advance(4);
	}
		
	/**
	 * 设置类型和值<br>
	 * @param packet 输出包
	 * @param field 变量
	 */
	protected void putTypeAndValue(OutputPacket packet, Field field){
		boolean isShort = false;
		FieldType fieldType = field.getFieldType();
		// Unlisted types default to code 3 and are written as int. FIELD_SHORT keeps code 3 but
		// writes shortValue. In this overload, text-like values always go through lfc under the
		// name fld, with no encryption lookup.
		int variableType = 3;//默认是int
		if(fieldType == FieldType.FIELD_BYTE)
			variableType = 20;
		if(fieldType == FieldType.FIELD_DOUBLE)
			variableType = 6;
		if(fieldType == FieldType.FIELD_STRING)
			variableType = 7;
		if(fieldType == FieldType.FIELD_IMAGE)
			variableType = 8;
		if(fieldType == FieldType.FIELD_SHORT)
			isShort = true;

		//放类型
		putInt32(packet, variableType);//放类型		
		//值
		switch(variableType) {
			case 3:
			case 20:
				if(isShort) {
					putInt32(packet,field.shortValue());
				}else {
					putInt32(packet,field.intValue());
				}
				break;
			case 6:
			case 7:
			case 8:
				// The temporary config carries the field's own length and scale, so lfc formats
				// the value from the field's attributes.
				FieldIOConfig config = new FieldIOConfig();
				config.setName("fld");
				config.setType(field.getFieldType());
				config.setLength(field.getAttr().getLength());
				config.setScale(field.getAttr().getScale());
				config.setStoreMode("string");
				CompositeData data = new CompositeData();
				data.addField("fld", field);
				lfc.pack(packet,data,config);
				break;	
		}
	}
	/**
	 * 设置类型和值<br>
	 * @param packet 输出包
	 * @param field 变量
	 * @param name 变量名
	 */
	protected void putTypeAndValue(OutputPacket packet, Field field, String name){
		boolean isShort = false;
		FieldType fieldType = field.getFieldType();
		int variableType = 3;//默认是int
		if(fieldType == FieldType.FIELD_BYTE)
			variableType = 20;
		if(fieldType == FieldType.FIELD_DOUBLE)
			variableType = 6;
		if(fieldType == FieldType.FIELD_STRING)
			variableType = 7;
		if(fieldType == FieldType.FIELD_IMAGE)
			variableType = 8;
		if(fieldType == FieldType.FIELD_SHORT)
			isShort = true;

		//放类型
		putInt32(packet, variableType);//放类型		
		//值
		switch(variableType) {
			case 3:
			case 20:
				if(isShort) {
					putInt32(packet,field.shortValue());
				}else {
					putInt32(packet,field.intValue());
				}
				break;
			case 6:
			case 7:
			case 8:
				FieldIOConfig config = new FieldIOConfig();
				config.setName(name);
				config.setType(field.getFieldType());
				config.setLength(field.getAttr().getLength());
				config.setScale(field.getAttr().getScale());
				config.setStoreMode("string");
				CompositeData data = new CompositeData();
				data.addField(name, field);
				// Encryption is chosen by variable name. Mode imageEBCDIC selects the EBCDIC
				// converter, and any other encrypted mode selects the default one.
				if(PINconfig!=null&&PINconfig.isEncrypt(name)){
					if(PINconfig.getMode(name).equals("imageEBCDIC")){
						encryptfcEBCDIC.pack(packet,data,config);
					}else{
						encryptfc.pack(packet,data,config);
					}
				}else{
					lfc.pack(packet,data,config);
				}
				break;	
		}
	}
/**
 * 获取整数型值，4个字节型
 */
	protected int getInt(InputPacket packet){
		// Checked before reading, so a truncated packet raises PacketLenOverflow with a requested
		// length of 4.
		if(packet.exceed(4)){
			throw PacketLenOverflowException(packet,4);
		}
		int value=PackUtils.get_int32(packet.getBuff(),packet.getOffset());
		packet.advance(4);
		return value;
	}
	/**
	 * 获取字符串，该方法长度值在前
	 */
	protected String getStringWithLength(InputPacket packet){
		if(packet.exceed(4)){
			throw PacketLenOverflowException(packet,4);
		}
		int length=PackUtils.get_int32(packet.getBuff(),packet.getOffset());
		packet.advance(4);
		// The body length read from the prefix is checked too, so a prefix larger than the
		// remaining data raises PacketLenOverflow before any string is read.
		if(packet.exceed(length)){
			throw PacketLenOverflowException(packet,length);
		}
		String value=PackUtils.get_string(packet.getBuff(),packet.getOffset(),length);
		packet.advance(length);
		return value;
	}
	
	/**
	 * 获取字符串，该方法长度值在前
	 */
	protected Field getStringWithLength(InputPacket packet,String name){
		if(packet.exceed(4)){
			throw PacketLenOverflowException(packet,4);
		}
		int length=PackUtils.get_int32(packet.getBuff(),packet.getOffset());
		packet.advance(4);
		//解码
		FieldIOConfig fieldconfig=new FieldIOConfig();
		fieldconfig.setName("temp");
		fieldconfig.setLength(length);
		fieldconfig.setType(FieldType.FIELD_STRING);
		fieldconfig.setStoreMode("string");
		CompositeData data = new CompositeData();
		if(PINconfig!=null&&PINconfig.isEncrypt(name)){
			if(PINconfig.getMode(name).equals("imageEBCDIC")){
				encryptfcEBCDIC.unpack(packet,data,fieldconfig);
			}else{
				encryptfc.unpack(packet,data,fieldconfig);
			}
		}else{
			stringfc.unpack(packet, data,fieldconfig);
		}
		return data.getField("temp");
	}
	
	protected byte[] getImageWithLength(InputPacket packet){
		if(packet.exceed(4)){
			throw PacketLenOverflowException(packet,4);
		}
		int length=PackUtils.get_int32(packet.getBuff(),packet.getOffset());
		packet.advance(4);
		if(packet.exceed(length)){
			throw PacketLenOverflowException(packet,length);
		}
		byte[] value=new byte[length];
		// The bytes are copied into a new array, so the returned value does not share storage with
		// the packet buffer.
		System.arraycopy(packet.getBuff(),packet.getOffset(),value,0,length);
		packet.advance(length);
		return value;
	}
	
	/**生成运行期异常,PacketLenOverflow
	 */
	protected RuntimeException PacketLenOverflowException(Packet packet,int request){
		// Builds the exception without throwing it; callers throw it. The scene records the
		// packet, the current offset and the requested length.
		DataConvertException e = new DataConvertException("PacketLenOverflow");
		e.addScene("Packet", packet);
		e.addScene("Current", packet.getOffset());
		e.addScene("RequestLen", request);
		return e;
	}
	
	/**
	 * Passing null turns off encryption for every name.
	 */
	public void setPackConfig(PackConfig config){
		this.PINconfig = config;
	}
}
