package com.dc.eai.entry.client;

import com.dc.eai.data.CompositeData;
import com.dc.eai.service.ServiceResult;

/**
 * ClassName: Example <br>
 * Function: Example类是使用客户端api进行服务调用的示例.
 */
public class Example {
	/**
	 * Method: getService <br>
	 * Description: 通过服务的名称得到服务.<br>
	 * 
	 * @param name
	 * @return
	 */
	public Service getService(String name) {
		Service service = ServiceManager.getInstance().getService(name);
		return service;
	}

	/**
	 * Method: createData <br>
	 * Description: 创建服务的输入参数.<br>
	 * 
	 * @return
	 */
	public CompositeData createData() {
		FieldUtil fUtil = FieldUtil.getInstance();
		CompositeData data = new CompositeData();
		data.addField("jydm", fUtil.createField("jydm", "44"));
		data.addField("dqdh", fUtil.createField("dqdh", "12"));
		data.addField("jgdh", fUtil.createField("jgdh", "123"));
		data.addField("jygy", fUtil.createField("jygy", "1234"));
		return data;
	}

	/**
	 * Method: init <br>
	 * Description: 对配置文件进行初始化的处理.<br>
	 * 
	 */
	public void init() {
		try {
			BootStrap.getInstance().load(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Method: doAction <br>
	 * Description: 测试方法.<br>
	 * 
	 */
	public void doAction() {
		init();
		CompositeData data = createData();
		Service service = getService("Csvr0002");
		ServiceResult rs = service.execute(data);
		System.out.println(rs.getOutput());
	}

	public static void main(String[] args) {
		Example client = new Example();
		client.doAction();
	}
}
