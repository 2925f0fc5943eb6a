package com.dc.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializeHelper {

	/**
	 * The classes that the platform's serialized messages carry (its own data, results and
	 * exceptions, the JDK's, and the commons-lang enums that its enums extend); a stream read
	 * from the network refuses any other class.
	 */
	public static final ObjectInputFilter MESSAGE_FILTER = ObjectInputFilter.Config
			.createFilter("com.dc.**;com.symetor.**;java.**;org.apache.commons.lang.enums.*;!*");

	/**
	 * 把object转换成byte[]
	 * 
	 * @param obj
	 *            对象
	 * 
	 * @return 字节数组
	 */
	public static byte[] convert(Object obj) {
		if (obj == null) {
			return null;
		}
		try {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
			objectOutputStream.writeObject(obj);
			byte[] data = byteArrayOutputStream.toByteArray();
			objectOutputStream.close();
			return data;
		} catch (IOException e) {
			SerializeHelperException e1 = new SerializeHelperException("object to byte[] error", e);
			e1.addScene("className", obj.getClass().getName());
			throw e1;
		}
	}

	/**
	 * 把byte[]转换成object
	 * 
	 * @param data
	 *            字节数组
	 * 
	 * @return 对象
	 */
	public static Object convert(byte[] data) {
		if (data == null) {
			return null;
		}
		try {
			ObjectInputStream objectInputStream = new ObjectInputStream(new ByteArrayInputStream(data));
			return objectInputStream.readObject();
		} catch (IOException e) {
			SerializeHelperException e1 = new SerializeHelperException("byte[] to object error", e);
			e1.addScene("data", data);
			throw e1;
		} catch (ClassNotFoundException e) {
			SerializeHelperException e1 = new SerializeHelperException("byte[] to object error", e);
			e1.addScene("data", data);
			throw e1;
		}
	}

}
