package com.dc.eai.integrtest.special;

import com.dc.eai.config.ServerConfig;
import com.dc.eai.conv.InputPacket;
import com.dc.eai.conv.OutputPacket;
import com.dc.eai.data.CompositeData;
import com.dc.eai.server.selfbyte.ServerSpecialProcess;

/**
 * 标准服务端系统特殊处理
 */
public class StandardServerProcess implements ServerSpecialProcess {
	private ServerConfig config;//后端服务系统配置对象

	/** 设置后端服务系统配置对象。
	 * @param config 后端服务系统配置对象
	 */
	public void setConfig(ServerConfig config) {
		this.config = config;
	}

	public static void main(String[] args) {
	}

	/**
	 * 组报文后处理。<br>
	 * EAI组报文后进行后端服务系统特殊处理。<br>
	 * @param packet 输出报文包对象（此时的状态字为请求失败，在此可以设置为请求成功）
	 * @param data 组装域空间
	 */
	public void beforePack(OutputPacket packet, CompositeData data) {
	}

	/** 发送前处理。<br>
	 * EAI接收到后端服务系统发送来的请求报文后，调用本方法处理。
	 * @param data 报文数据byte数组
	 * @return 返回处理后的报文数据
	 */
	public byte[] beforeSendRequest(byte[] data) {
		return data;
	}

	/**
	 * 接收后处理。<br>
	 * EAI通过Socket接收到后端服务系统报文后，经本方法对报文进行处理。
	 * @param data 接收后的报文数据
	 * @return 返回处理后的报文数据
	 */
	public byte[] afterRecvResponse(byte[] data) {
		return data;
	}
	/**
	 * 拆报文前处理。<br>
	 * EAI调用此方法对报文数据进行特殊处理后，开始进行标准的拆报文操作。
	 * @param packet 接收来的响应报文数据包
	 * @param data 拆报文后的数据空间
	 */
	public void beforeUnpack(InputPacket packet, CompositeData data) {
	}
	/**
	 * 拆报文后处理。<br>
	 * EAI根据组装域返回的信息判断本次后端服务请求被服务系统拒绝还是接收。如果本次请求被拒绝，则本方法返回"false"。
	 * @param buff 拆报文前byte数组的数据
	 * @param data 拆报文后的数据域空间
	 * @return 是否成功
	 */
	public boolean isSuccess(byte[] buff, CompositeData data) {
		return true;
	}

}
