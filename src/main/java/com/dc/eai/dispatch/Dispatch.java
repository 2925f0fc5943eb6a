package com.dc.eai.dispatch;

/**
 * 业务数据处理
 */
public interface Dispatch {
	/**
	 * 执行分派业务
	 * @param areq			请求数据
	 * @return				返回响应数据
	 */
	Object doDispatch(Object areq) ;
}
