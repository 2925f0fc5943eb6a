package com.dc.eai.server;

import com.dc.eai.data.CompositeData;
import com.dc.eai.service.ServiceResult;

/**
 * 基础服务接口。 <br>
 * 包括如下方法：
 * <ol>
 * <li> 组包 pack
 * <li>拆包 unpack
 * </ol>
 */
public interface BaseService {

	/**
	 * 组包。
	 * 
	 * @param data
	 *            输入数据
	 * @return 报文
	 */
	Object pack(CompositeData data);

	/**
	 * 拆包 。
	 * 
	 * @param data
	 *            输入的报文
	 * @return 请求结果的封装
	 */
	ServiceResult unpack(Object data);

}
