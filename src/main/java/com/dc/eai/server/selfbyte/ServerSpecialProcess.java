package com.dc.eai.server.selfbyte;

import com.dc.eai.conv.InputPacket;
import com.dc.eai.conv.OutputPacket;
import com.dc.eai.data.CompositeData;

/**
 * 自描述服务特殊处理接口，在服务的组包拆包前后
 * 进行一些操作。
 */
public interface ServerSpecialProcess {
	/**
	 * 请求组包时发送前的特殊处理。
	 * @param data 组包的数据
	 * @return 处理完成后的数据
	 */
	byte[] beforeSendRequest(byte[] data);
	/**
	 * 组包前特殊处理。
	 * @param data
	 *            组包前的数据
	 * @param out
	 *            输出流
	 */
	void beforePack(OutputPacket out, CompositeData data);
	/**
	 * 请求响应后的处理。
	 * @param data 请求响应的数据
	 * @return 处理完成后的请求数据
	 */
	byte[] afterRecvResponse(byte[] data);
	/**
	 * 拆包前的特殊处理。
	 * @param inPack 输入报文流
	 * @param data 拆包后的数据
	 */
	void beforeUnpack(InputPacket inPack, CompositeData data);
	/**
	 * 服务请求是否执行成功。
	 * @param data 请求响应的数据流
	 * @param cdata 拆包后的数据
	 * @return 执行成功后返回true
	 */
	boolean isSuccess(byte[] data, CompositeData cdata);
}
