/*
 * Converts between an XML message whose root Transaction holds a Transaction_Header and a
 * Transaction_Body (with request and response parts) and the platform's CompositeData tree. unpack
 * parses the input buffer into a CommonData tree; populateSet and populateElement then walk it,
 * turning leaf elements into typed Fields, elements marked p_type="G" into nested structs, and
 * repeated names into Arrays. pack builds the header from the Context singleton and writes the
 * input's request and response structs through storeStruct, storeArray and storeField. Those
 * methods mark structs with p_type="G" so unpack can rebuild them, and the serialized XML is
 * appended at the output packet's offset. Field values travel as text chosen by type, with image
 * bytes as MIME Base64.
 */
package com.symetor.eai.pack.eaih;

import com.dc.eai.config.DataDictionary;
import com.dc.eai.config.DictionaryItem;
import com.dc.eai.config.FieldIOConfig;
import com.dc.eai.config.IOConfig;
import com.dc.eai.conv.FieldConverter;
import com.dc.eai.conv.FieldConverterFactory;
import com.dc.eai.conv.InputPacket;
import com.dc.eai.conv.OutputPacket;
import com.dc.eai.conv.PackageConverter;
import com.dc.eai.data.Array;
import com.dc.eai.data.AtomData;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.data.FieldAttr;
import com.dc.eai.data.FieldType;
import com.dc.eai.dispatch.Context;
import com.dc.util.NumberUtils;
import com.dc.util.StringUtils;
import com.dc.util.xml.CommonData;
import com.dc.util.xml.XMLCommonData;
import com.dc.util.xml.store.XMLoader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import java.util.Base64;

/**
 * EAIH的报文拆组包类
 *
 */
public class EAIHPackageConverter implements PackageConverter {

	private static final Log log = LogFactory.getLog(EAIHPackageConverter.class);

	/**
	 * Element names shared by pack and unpack; both sides must use the same names for a packed
	 * message to unpack again.
	 */
	private static final String EAIH_TAG = "Transaction";
	private static final String HEADER_TAG = "Transaction_Header";
	private static final String BODY_TAG = "Transaction_Body";
	private static final String REQUEST_TAG = "request";
	private static final String RESPONSE_TAG = "response";

	/**
	 * MIME Base64 wraps encoded output into lines, and the matching MIME decoder skips those line
	 * separators, so wrapped image values read back intact.
	 */
	private static final Base64.Encoder encoder = Base64.getMimeEncoder();
	private static final Base64.Decoder decoder = Base64.getMimeDecoder();

	/**
	 * The dictionary supplies type, length and scale for every field that has no FieldIOConfig;
	 * unpack fails on a name it lacks.
	 */
	private static final DataDictionary dict = DataDictionary.instance();
	
	/** 
	 * 拆解报文
	 */
	public void unpack(InputPacket inputPacket, CompositeData outputData, IOConfig ioConfig) {
		int len = inputPacket.getLength();
		int off = inputPacket.getOffset();
		// An offset equal to the length means an earlier step has already consumed the packet, so
		// nothing is unpacked twice.
		if (len == 0 || off == len) {
			if (log.isInfoEnabled()) 
				log.info("输入报文为空或报文已拆解完毕");
			return;
		}
		
		if (log.isInfoEnabled()) 
			log.info("开始拆解EAIH报文");
		
		// 1.将字节数组转换为CommonData
		if (log.isInfoEnabled()) 
			log.info("将输入报文中的字节数组转换为CommonData");
		byte[] buff = inputPacket.getBuff();
		CommonData root = new XMLCommonData();
		// The buffer is passed whole, so the input must contain exactly one XML document.
		XMLoader.load(root, buff);
		// The packet is advanced by its full length so no later converter in the chain reads these
		// bytes again.
		inputPacket.advance(len);//直接处理完
		
		// 2.对上面生成的CommonData进行校验        
		if (log.isInfoEnabled())
			log.info("对上面生成的CommonData进行校验");
		if (!check(root.getChild(0))) {
			throw new RuntimeException("");
		}
		
		// 3.将CommonData转换为CompositeData
		if (log.isInfoEnabled())
			log.info("将CommonData转换为CompositeData");
		// The header lands in outputData as struct Transaction_Header, and the body as struct
		// Transaction_Body holding request and response structs.
		CommonData2CompositeData(root, outputData, ioConfig);
		
		if (log.isInfoEnabled()) 
			log.info("拆解EAIH报文成功，得到的数据为:\n" + outputData);
	}

	/**
	 * 组装报文
	 */
	public void pack(OutputPacket outputPacket, CompositeData inputData, IOConfig ioConfig) {
		if (log.isInfoEnabled()) 
			log.info("开始组EAIH报文");
		CommonData root = new XMLCommonData();
		CommonData eaih = root.addChild(EAIH_TAG);
		// 组报文头CommonData
		if (log.isInfoEnabled()) 
			log.info("取上下文中相关信息组报文头CommonData");
		CommonData header = eaih.addChild(HEADER_TAG);
		Context ctx = Context.getInstance();
		// These three header values are mandatory; a timeConsumed of 0 counts as missing and is
		// rejected like a null.
		if (ctx.getPkgType() == null || ctx.getServiceStatus() == null || ctx.getTimeConsumed() == 0) {
			throw new RuntimeException("字段pkgType[报文类型],serviceStatus[服务状态],timeConsumed[执行时间]为必填报文头字段");
		}
		
		CommonData header_element = header.addChild("pkg_type");
		header_element.setValue(ctx.getPkgType());
		
		header_element = header.addChild("service_status");
		header_element.setValue(ctx.getServiceStatus());
		
		header_element = header.addChild("time_consumed");
		// Appending "" turns the numeric time into its decimal text.
		header_element.setValue(ctx.getTimeConsumed() + "");
	
		// The three optional header elements are written only when set in the Context, so a reply
		// without them has a shorter header.
		CommonData opt_header_element = null;
		if (ctx.getRespTraceNo() != null) {
			opt_header_element = header.addChild("resp_trace_no");
			opt_header_element.setValue(ctx.getRespTraceNo());
		}
		
		if (ctx.getRespCode() != null) {
			opt_header_element = header.addChild("resp_code");
			opt_header_element.setValue(ctx.getRespCode());
		}
		
		if (ctx.getRespDesc() != null) {
			opt_header_element = header.addChild("resp_desc");
			opt_header_element.setValue(ctx.getRespDesc());
		}
		
		// 将CompositeData转换为报文体CommonData
		if (log.isInfoEnabled())
			log.info("将CompositeData转换为报文体CommonData");
		// Unlike unpack, the request and response structs are read straight from inputData, not
		// from a Transaction_Body struct.
		storeBody(eaih, inputData, ioConfig);
		
		// 将CommonData字节数组置入输出报文
		if (log.isInfoEnabled())
			log.info("将CommonData字节数组置入输出报文");

		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		XMLoader.store(root, bo);
		byte[] buff = bo.toByteArray();
		int len = buff.length;
		// Capacity is ensured before the copy so arraycopy at the current offset cannot overrun
		// the buffer.
		outputPacket.ensure(len);
		System.arraycopy(buff, 0, outputPacket.getBuff(), outputPacket.getOffset(), len);
		// Advancing past the written bytes lets a later writer append after this message.
		outputPacket.advance(len);
		
		if (log.isInfoEnabled()) {
			// The copy runs from index 0, so the log also shows any bytes written to the packet
			// before this call.
			byte[] realbuff = new byte[outputPacket.getOffset()];
            System.arraycopy(outputPacket.getBuff(), 0, realbuff, 0, outputPacket.getOffset());
			log.info("组EAIH报文成功,组好的报文内容为:\n" + new String(realbuff));
		}
	}

	/**
	 * 将CommonData的数据转化为CompositeData，对应于拆包
	 * 
	 * @param commonData 可以是 EAIH的CommonData
	 * @param compositeData 可以是 通用的CompositeData
	 */
	private void CommonData2CompositeData(CommonData commonData, CompositeData compositeData, IOConfig ioConfig) {
		
		//EAIH部分
		CommonData eaihData = commonData.getChild(EAIH_TAG);
		
		// EAIH的报文头
		if (log.isDebugEnabled())
			log.debug("开始拆解报文头");
		populateSet(HEADER_TAG, eaihData, compositeData, ioConfig);
		if (log.isDebugEnabled()) {
			log.debug("拆解报文头后得到的统一接口数据为:\n" + compositeData.getStruct(HEADER_TAG));
		}
		
		// EAIH的报文体
		if (log.isDebugEnabled())
			log.debug("开始拆解报文体");
		// The body struct is registered on compositeData before it is filled, so it is present
		// even while request and response are still being added.
		CompositeData bodyData = new CompositeData();
		compositeData.addStruct(BODY_TAG, bodyData);
		CommonData body = eaihData.getChild(BODY_TAG);
		
		if (log.isDebugEnabled())
			log.debug("开始拆解报文体request部分");
		// The request and response elements are both required; populateSet finds no node for an
		// absent tag and then fails.
		populateSet(REQUEST_TAG, body, bodyData, ioConfig);

		if (log.isDebugEnabled())
			log.debug("开始拆解报文体response部分");
		populateSet(RESPONSE_TAG, body, bodyData, ioConfig);
		
		if (log.isDebugEnabled()) {
			log.debug("拆解报文体后得到的统一接口数据为:\n" + bodyData);
		}
	}
	
	/**
	 * 将单个CommonData转化成同名的Field
	 * 
	 * @param commonData CommonData节点
	 * @return field
	 */
	private static Field getField(CommonData commonData, IOConfig ioConfig) {
		
		String fieldName = commonData.getName();
		String strValue = (String) commonData.getValue();

		if (log.isDebugEnabled()) {
			log.debug("开始将CommonData节点["
					+ fieldName
					+ "]转换成同名的Field");
		}
		
		// A matching FieldIOConfig takes priority over the dictionary for this element name.
		FieldIOConfig fieldIOConfig=getFieldIOConfig(fieldName, ioConfig);
		
		Field field;
		
		if (fieldIOConfig!=null){//是推送报文元素
			//调用FieldConverter的unpack方法得到field
			FieldConverter fieldConv =FieldConverterFactory.getInstance().getFieldConverter(fieldIOConfig.getStoreMode());
			// getBytes uses the platform default charset, so the converter sees the text in that
			// encoding; a null value becomes an empty packet.
			InputPacket inputPacket = new InputPacket(strValue == null ? new byte[0] : strValue.getBytes());
			CompositeData tempCompData = new CompositeData();
			fieldConv.unpack(inputPacket, tempCompData, fieldIOConfig);
			// The converter writes its result into the temporary struct under the config's name,
			// which is why the field is read back by that name and not by fieldName.
			field=tempCompData.getField(fieldIOConfig.getName());
		}else{
			DictionaryItem item = dict.getItem(fieldName);
			if (item==null) throw new RuntimeException("域["+fieldName+"]在字典中没有定义");
			FieldType fieldType = item.getType();
			int length = item.getLength(); // 取数据字典中的数据
			int scale  = item.getScale();
			FieldAttr fieldAttr = new FieldAttr(fieldType, length, scale);
			
			if (log.isDebugEnabled()) {
				log.debug("字典中对域["
						+ fieldName
						+ "]的定义:fieldType["
						+ fieldType
						+ "];length["
						+ length
						+ "];scale["
						+ scale+ "].");
			}	
			
			field = new Field(fieldAttr);
			// Empty text never reaches the parsers below, so "" gives 0, an empty byte array or an
			// empty string by type instead of a parse error.
			if ((strValue == null) || (strValue.equals(""))) {
				if (log.isDebugEnabled()) {
					log.debug("域值对应的字符串为null或空串,"
						+ "数值型处理为0,"
						+ "image型处理为byte[0],"
						+ "字符串处理为空串");
				}
				
				if(FieldType.numberType(fieldType)){
					field.setValue(0);
				}else{
					if(fieldType == FieldType.FIELD_IMAGE){
						field.setValue(new byte[0]);
					}else{
						field.setValue("");
					}
				}
				return field;
			}
	
			if (fieldType == FieldType.FIELD_BYTE) {
				// The int is narrowed by a plain cast, so out-of-range text wraps: "300" becomes
				// 300 - 256 = 44.
				byte value = (byte) NumberUtils.intValue(strValue);
				if (log.isDebugEnabled()) {
					log.debug("域值为:"+value);
				}
				field.setValue(value);
			} else if (fieldType == FieldType.FIELD_DOUBLE) {
				double value = NumberUtils.doubleValue(strValue);
				if (log.isDebugEnabled()) {
					log.debug("域值为:"+value);
				}
				field.setValue(value);	
			} else if (fieldType == FieldType.FIELD_FLOAT) {
				// The text is parsed as a double and narrowed, so digits beyond float precision
				// are lost.
				float value = (float) NumberUtils.doubleValue(strValue);
				if (log.isDebugEnabled()) {
					log.debug("域值为:"+value);
				}
				field.setValue(value);
			} else if (fieldType == FieldType.FIELD_INT) {
				int value = NumberUtils.intValue(strValue);
				if (log.isDebugEnabled()) {
					log.debug("域值为:"+value);
				}
				field.setValue(value);
			} else if ((fieldType == FieldType.FIELD_INT24)
					|| (fieldType == FieldType.FIELD_LONG)) {
				long value = NumberUtils.longValue(strValue);
				if (log.isDebugEnabled()) {
					log.debug("域值为:"+value);
				}
				field.setValue(value);
			} else if (fieldType == FieldType.FIELD_SHORT) {
				// The cast wraps like the byte case: 70000 becomes 70000 - 65536 = 4464.
				short value = (short) NumberUtils.intValue(strValue);
				if (log.isDebugEnabled()) {
					log.debug("域值为:"+value);
				}
				field.setValue(value);
			} else if (fieldType == FieldType.FIELD_IMAGE) {
				try {
					byte[] value = decoder.decode(strValue);
					if (log.isDebugEnabled()) {
						log.debug("域值为:"+ StringUtils.bytesToString(value));
					}
					field.setValue(value);
				} catch (IllegalArgumentException e) {
					// Bad Base64 is rethrown with the field name so the failing element can be
					// found.
					throw new RuntimeException("域["+fieldName+"]的BASE64值无效", e);
				}
			} else {
				field.setValue(strValue);
				if (log.isDebugEnabled()) {
					log.debug("域值为:"+strValue);
				}
			}	
		}
		
		return field;
	}

	/**
	 * 填充compositeData的元素
	 * 
	 * @param commonData 可以是 EAIH的CommonData
	 * @param compositeData 可以是 通用的CompositeData
	 * @param ioConfig 报文的配置文件，用于field的拆解
	 */
	private static void populateElement(CommonData commonData, CompositeData compositeData, IOConfig ioConfig) {
		String name = commonData.getName();
		
		// A p_type of "G" in any letter case marks a struct; any other value or no attribute means
		// a plain field.
		if (commonData.getAttribute("p_type") != null) { 
			String p_type = (String) commonData.getAttribute("p_type"); 
			if (p_type.equalsIgnoreCase("G")) {//p_type="G"表示该节点为结构节点
				// populateSet is given the parent so it can find this node again among its
				// same-named siblings, using the count of structs of this name already built in
				// compositeData.
				populateSet(name, commonData.getParent(), compositeData, ioConfig);
				return;
			}
		}
		
		Field value = getField(commonData, ioConfig);

		// A repeated leaf name turns into an Array: the second <amt> wraps the first Field and
		// itself, and each later <amt> is appended.
		if (compositeData.contains(name)) { 
			AtomData atom = compositeData.getObject(name);
			if (atom instanceof Field) {
				Field field = (Field) atom;
				Array array = new Array();
				array.addField(field);
				array.addField(value);
				compositeData.addArray(name, array);
			} else if (atom instanceof Array) {
				Array array = (Array) atom;
				array.addField(value);
			} 
		} else {
			// A name seen once stays a plain Field, so a one-item array written by storeArray
			// unpacks as a single Field, not an Array.
			compositeData.addField(name, value);
		}
	}

	/**
	 * 填充compositeData的结构元素
	 * 
	 * @param tagName 标签名
	 * @param parentCommonData 可以是 EAIH的CommonData
	 * @param parentCompositeData 可以是 通用的CompositeData
	 * @param ioConfig 报文的配置文件，用于field的拆解
	 */
	private static void populateSet(String tagName,
			CommonData parentCommonData, CompositeData parentCompositeData, IOConfig ioConfig) {
		CompositeData compositeData = new CompositeData();
		int index = 0;
		// A repeated struct name wraps the existing struct and the new one into an Array, and later
		// ones are appended to it. A name that already holds anything else is rejected.
		if (parentCompositeData.contains(tagName)) {
			AtomData atom = parentCompositeData.getObject(tagName);
			if (atom instanceof CompositeData) {
				Array array = new Array();
				array.addStruct((CompositeData) atom);
				array.addStruct(compositeData);
				parentCompositeData.addArray(tagName, array);
				// The new struct is the second of its name, so the search below takes the second
				// matching child.
				index = 1;
			} else if (atom instanceof Array) {
				// The size is read before appending, so with two structs already held the index is
				// 2 and the third matching child is chosen.
				index = ((Array) atom).size();
				((Array) atom).addStruct(compositeData);
			} else {
				throw new RuntimeException("");
			}
		} else {
			parentCompositeData.addStruct(tagName, compositeData);
		}
				
		CommonData commonData = null;
		// The loop counts only children named tagName and stops at the index-th one; if too few
		// exist commonData stays null and childCount throws NullPointerException.
		for (int i = 0, n = 0; commonData == null && i < parentCommonData.childCount(); i++) {
			CommonData child = parentCommonData.getChild(i);
			if (tagName.equals(child.getName()) && n++ == index) commonData = child;
		}
		int count = commonData.childCount();
		for (int i = 0; i < count; i++) {
			CommonData element = commonData.getChild(i);
			populateElement(element, compositeData, ioConfig);
		}
	}

	/**
	 * 对拆解处理过的CommonData进行校验，目前总是校验通过<br>
	 * 
	 * @param commonData commonData
	 * @return true校验通过,false校验未通过
	 */
	private static boolean check(CommonData commonData) {
		return true;
	}

	/**
	 * 根据统一直报数据(CompositeData)获得EAIH格式的报文<br>
	 * @param commonData cd
	 * @param compData cd
	 * @param ioConfig 报文的配置文件，用于field的拆分
	 */
	private static void storeBody(CommonData commonData, CompositeData compData, IOConfig ioConfig) {
		
		// storeBody's commonData is the Transaction element, so Transaction_Body becomes its child
		// next to the header.
		CommonData body = commonData.addChild(BODY_TAG);
		// request
		CommonData reqCommonData = body.addChild(REQUEST_TAG);
		CompositeData reqCompData = compData.getStruct(REQUEST_TAG);
		// An empty name writes the struct's members straight under the request node, without an
		// extra element or p_type mark.
		storeStruct(reqCommonData, "", reqCompData, ioConfig);
		// response
		CommonData respCommonData = body.addChild(RESPONSE_TAG);
		CompositeData respCompData = compData.getStruct(RESPONSE_TAG);
		storeStruct(respCommonData, "", respCompData, ioConfig);
	}

	/**
	 * 将CompositeData的Struct，转化为CommonData的Struct，对应于组包
	 * @param commonData 通用的commonData
	 * @param name 标签名，若为空串，则不加节点，直接在当前父级上。对应于顶级的特例
	 * @param compData 通用的compData
	 * @param ioConfig 报文的配置文件，用于field的组装
	 */
	private static void storeStruct(CommonData commonData, String name, CompositeData compData, IOConfig ioConfig) {
		if (!name.equals("")) {
			commonData = commonData.addChild(name);
			// The "G" mark is what populateElement checks to turn this element back into a struct
			// on unpack.
			commonData.setAttribute("p_type", "G");
		}

		// Members are written in the struct's iteration order, and unpack rebuilds them in
		// document order.
		for (Iterator iter = compData.iterator(); iter.hasNext();) {
			String elementName = (String) iter.next();
			AtomData atom = compData.getObject(elementName);
			if (atom.isField()) {
				storeField(commonData, elementName, (Field) atom , ioConfig);
			} else if (atom.isArray()) {
				storeArray(commonData, elementName, (Array) atom , ioConfig);
			} else if (atom.isStruct()) {
				CompositeData struct = (CompositeData) atom;
				storeStruct(commonData, elementName, struct , ioConfig);
			}
		}
	}

	/**
	 * 将CompositeData的Array，转化为CommonData的Array，对应于组包<br>
	 * @param commonData 父cd
	 * @param name Array名称
	 * @param array 数组
	 * @param ioConfig 报文的配置文件，用于field的组装
	 */
	private static void storeArray(CommonData commonData, String name, Array array, IOConfig ioConfig) {
		// Each item becomes a sibling element under the same name, with no wrapper; unpack
		// regroups repeated names into an Array.
		for (int i = 0; i < array.size(); i++) {
			AtomData arrayItem = array.getObject(i);
			if (arrayItem.isField()) {
				storeField(commonData, name, (Field) arrayItem, ioConfig);
			} else if (arrayItem.isArray()) {
				// A nested array is flattened into the same run of siblings, so unpack yields one
				// flat Array of these items.
				storeArray(commonData, name, (Array) arrayItem, ioConfig);
			} else if (arrayItem.isStruct()) {
				storeStruct(commonData, name, (CompositeData) arrayItem, ioConfig);
			}
		}
	}

	/**
	 * compositeData的Field，转化为CommonData的Field，对应于组包
	 */
	private static void storeField(CommonData commonData, String name, Field field, IOConfig ioConfig) {
		CommonData fieldCommonData = commonData.addChild(name);
		
		FieldIOConfig fieldIOConfig=getFieldIOConfig(name, ioConfig);
		if (fieldIOConfig!=null){//是推送报文元素
			//调用FieldConverter的pack方法得到一个有store后field的分量的compData
			FieldConverter fieldConv =FieldConverterFactory.getInstance().getFieldConverter(fieldIOConfig.getStoreMode());
			CompositeData compData = new CompositeData();
			compData.addField(fieldIOConfig.getName(), field);//把field加进去
			OutputPacket outputPacket = new OutputPacket();
			// The converter is expected to replace the field in compData with its stored form,
			// which is read back next and formatted like any other field.
			fieldConv.pack(outputPacket, compData, fieldIOConfig);
			field = compData.getField(fieldIOConfig.getName());
		}
		
		String strValue;
		// The type comes from the field itself, not from the dictionary, so a field whose type
		// differs from its dictionary entry may not unpack to the same value.
		FieldType fieldType = field.getFieldType();
		if (fieldType == FieldType.FIELD_BYTE) {
			byte value = field.byteValue();
			strValue = Byte.toString(value);
		} else if (fieldType == FieldType.FIELD_DOUBLE) {
			double value = field.doubleValue();
			strValue = Double.toString(value);
		} else if (fieldType == FieldType.FIELD_FLOAT) {
			float value = field.floatValue();
			strValue = Float.toString(value);
		} else if (fieldType == FieldType.FIELD_INT) {
			int value = field.intValue();
			strValue = Integer.toString(value);
		} else if ((fieldType == FieldType.FIELD_INT24)
				|| (fieldType == FieldType.FIELD_LONG)) {
			long value = field.longValue();
			strValue = Long.toString(value);
		} else if (fieldType == FieldType.FIELD_SHORT) {
			short value = field.shortValue();
			strValue = Short.toString(value);
		} else if(fieldType == FieldType.FIELD_IMAGE){
			byte[] value=field.imageValue();
			// Encoded with the MIME encoder so getField's MIME decoder restores the exact bytes.
			strValue = encoder.encodeToString(value);
		} else {
			// Types with no case above, such as strings, use the field's own text form.
			strValue = field.strValue();
		}
		
		fieldCommonData.setValue(strValue);
	}
       
	/**
	 * Returns the first FieldIOConfig whose name matches, or null when there is none (or no
	 * ioConfig, as the self-evident channels and servers pass). Other
	 * entries in ioConfig are ignored. The scan is linear and runs once for every field packed or
	 * unpacked.
	 */
	private static FieldIOConfig getFieldIOConfig(String name, IOConfig ioConfig) {
		FieldIOConfig fieldIOConfig=null;
		for (int i=0;ioConfig!=null && i<ioConfig.size();i++) {
			Object o=ioConfig.getObject(i);
			if (o instanceof FieldIOConfig ){
				// Names must match exactly, with case counting; the first match wins, so a
				// duplicate name later in the config has no effect.
				if (((FieldIOConfig)o).getName().equals(name)){
					fieldIOConfig =((FieldIOConfig)o);
					break;
				}
			}
		}
		return fieldIOConfig;
	}
	
}
