/*
 * Test hooks for a service entry. They shift the bytes of the req_time field and fill the phone
 * field from a file. afterRecvRequest shifts each req_time byte up by one and loads phone from a
 * fixed file. beforeSendRequest shifts req_time back down before the service runs, and
 * afterRecvResponse shifts the output's req_time up again. getServiceName routes by the
 * servicename field, and beforeSendResponse passes data through. The request hooks cast their data
 * to CompositeData, so the framework must supply one.
 */
package com.dc.eai.integrtest.special;

import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.entry.ServiceEntrySpecialProcess;
import com.dc.eai.service.ServiceResult;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 测试ServiceEntrySpecialProcess接口
 */
public class TestServiceEntrySpecialProcess implements ServiceEntrySpecialProcess {
	private Log log = LogFactory.getLog(TestServiceEntrySpecialProcess.class);

	public Object afterRecvRequest(Object data) {
		System.out.println("--------afterRecvRequest---------");
		log.debug("--------log--------afterRecvRequest---------------");
		CompositeData datatest = (CompositeData) data;
		String reqTime = datatest.getField("req_time").strValue();
		// The bytes come from the platform default charset and are decoded with the same charset
		// when written back.
		byte[] b1 = reqTime.getBytes();
		System.out.println("-------加密前--req_time--------" + new String(b1));
		Field f = datatest.getField("req_time");
		// encrypt changes b1 in place; for example, "0959" becomes "1:6:", because '9'+1 is ':'.
		b1 = encrypt(b1);
		f.setValue(new String(b1));
		System.out.println("--------加密后--req_time----"
				+ datatest.getField("req_time").strValue());

		Field f2 = datatest.getField("phone");
		String filename = "d:/a.txt";
		// readFile returns null if the file is missing or unreadable; phone then keeps its
		// existing value.
		byte[] b2 = readFile(filename);
		if (b2 != null) {
			f2.setValue(b2);
		}
		System.out.println("--------------从文件中读取数据操作完成------------------");

		return data;
	}

	public CompositeData beforeSendRequest(Object data) {
		System.out.println("-------beforeSendRequest----------");
		log.debug("--------log------beforeSendRequest--------------------");
		CompositeData datatest = (CompositeData) data;
		String reqTime = datatest.getField("req_time").strValue();
		byte[] b1 = reqTime.getBytes();
		System.out.println("-------解密前--req_time--------" + new String(b1));
		Field f = datatest.getField("req_time");
		// riddle undoes encrypt, so "1:6:" returns to "0959" and the service sees the value as it
		// arrived.
		b1 = riddle(b1);
		f.setValue(new String(b1));
		System.out.println("-------加密后--req_time----"
				+ datatest.getField("req_time").strValue());
		return datatest;
	}

	public String getServiceName(Object data, CompositeData cd) {
		System.out.println("------getServiceName-----------");
		// The service is chosen by whatever the servicename field holds.
		String serviceName = cd.getField("servicename").strValue();
		log.debug("--------log-----------getServiceName---------------"
				+ serviceName);
		return serviceName;
	}

	public Object afterRecvResponse(ServiceResult data) {
		System.out.println("--------afterRecvResponse---------");
		log.debug("--------log-------afterRecvResponse-------------------");
		// The result's output data is shifted and then set back on the result, which is returned
		// as the control object.
		CompositeData datatest = data.getOutput();
		String reqTime = datatest.getField("req_time").strValue();
		byte[] b1 = reqTime.getBytes();
		System.out.println("-------加密前--req_time--------" + new String(b1));
		Field f = datatest.getField("req_time");
		b1 = encrypt(b1);
		f.setValue(new String(b1));
		System.out.println("--------加密后--req_time----"
				+ datatest.getField("req_time").strValue());
		data.setOutput(datatest);
		return data;
	}

	public Object beforeSendResponse(Object data) {
		System.out.println("---------beforeSendResponse--------");
		log.debug("--------log--------beforeSendResponse------------------");
		return data;
	}

	private static byte[] encrypt(byte[] b) {
		// 加密
		for (int i = 0; i < b.length; i++) {
			// The byte cast wraps, so 127 becomes -128, and riddle's subtraction maps -128 back to
			// 127, which makes the pair exact inverses for every byte.
			b[i] = (byte) (b[i] + 1);
		}
		return b;
	}

	private static byte[] riddle(byte[] b) {
		// 解密
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) (b[i] - 1);
		}
		return b;
	}

	private static byte[] readFile(String file) {
		String fileName = file;
		File f1 = new File(fileName);
		// A missing file has length 0, then the stream constructor throws FileNotFoundException
		// and the method returns null.
		int i = (int) f1.length();
		byte[] b = new byte[i];
		BufferedInputStream buffer = null;
		try {

			FileInputStream fis = new FileInputStream(f1);
			buffer = new BufferedInputStream(fis);
			buffer.read(b);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			b = null;
		} catch (IOException e) {
			e.printStackTrace();
			b = null;
		} finally {
			// Closing the buffered stream also closes the underlying file stream; a failed close
			// is only printed.
			try {
				if (buffer != null)
					buffer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return b;
	}
}
