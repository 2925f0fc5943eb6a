/*
 * Starts the server through Bootstrap, builds a four-field CompositeData, and calls
 * ServiceInvokeImpl with the service name taken from the jydm field, printing the result.
 */
package com.dc.eai.entry.api;

import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.data.FieldAttr;
import com.dc.eai.data.FieldType;
import com.dc.eai.service.ServiceResult;
import com.dc.eai.startup.Bootstrap;

import junit.framework.TestCase;

public class ServiceInvokeImplTest extends TestCase {
	private static CompositeData cd = null;
	public static void main(String[] args) {
		try {
			// Startup failures are only printed, so execution goes on to the call below even when
			// Bootstrap failed.
			Bootstrap.main(args);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		ServiceResult result = null;
		cd = ServiceInvokeImplTest.createData();
		ServiceInvoke si = new ServiceInvokeImpl();
		// The service name is the value of the jydm field set in createData, here Csvr0002.
		String serviceName = (String)cd.getField("jydm").getValue();
		result = si.execute(serviceName, cd);
		System.out.println(new StringBuffer().append("result is ::").append(result).toString());
	}

	/*
	 * @see TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
	}

	public void testExecute() {

	}
	public static CompositeData createData() {
		// Each field is a FIELD_STRING whose FieldAttr carries the declared length, stored in the
		// CompositeData under the key passed to addField.
		CompositeData data = new CompositeData();
		Field f;
		int length = 0;
		FieldType fType = FieldType.FIELD_STRING;
		length = 8;
		f = new Field(new FieldAttr(fType,length));
		f.setValue("Csvr0002");
		data.addField("jydm", f);
		
		FieldType fType2 = FieldType.FIELD_STRING;
		length = 2;
		f = new Field(new FieldAttr(fType2,length));
		f.setValue("12");
		data.addField("dqdh", f);

		FieldType fType3 = FieldType.FIELD_STRING;
		length = 2;
		f = new Field(new FieldAttr(fType3,length));
		f.setValue("123");
		data.addField("jgdh", f);

		FieldType fType4 = FieldType.FIELD_STRING;
		length =2;
		f = new Field(new FieldAttr(fType4,length));
		f.setValue("1234");
		data.addField("1234", f);
			
		return data;
	}
}
