/*
 * Lists components by reflection through the common loader: it loads ComponentManagerGetter and
 * calls its static getManager. Then, for each name from getCommponentList, it calls getComponent
 * on the manager and prints the result. Bootstrap.main must have built the common loader first;
 * otherwise the null loader throws, and that failure, like any other, is only printed.
 */
package com.dc.eai.startup;

import java.util.ArrayList;
import java.util.List;

public class Test {
	public static void doAction() {
		Class cmgetter;
		try {
			cmgetter = Bootstrap.getCommonLoader().loadClass(
					"com.dc.eai.component.ComponentManagerGetter");
			Object cm_o = cmgetter.getMethod("getManager", null).invoke(null,
					null);
			Class cm = Bootstrap.getCommonLoader().loadClass(
					"com.dc.eai.component.ComponentManager");
			System.out.println("=====================获取系统中的组件==============================");
			List list = getCommponentList();
			for (int i = 0; i < list.size(); i++) {
				String name = (String) list.get(i);
				System.out.println("－－－－－－－－－－－组件:" + name);
				Object comp_o = cm.getMethod("getComponent",
						new Class[] { String.class }).invoke(cm_o,
						new Object[] { name });
				System.out.println("－－－－－－－－－－－组件对象:" + comp_o);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static List getCommponentList() {
		List list = new ArrayList();
		return list;
	}

}
