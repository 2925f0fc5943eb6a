package com.dc.eai.integrtest.special;

import com.dc.eai.channel.selfbyte.ChannelSpecialProcess;
import com.dc.eai.config.ChannelConfig;
import com.dc.eai.conv.InputPacket;
import com.dc.eai.conv.OutputPacket;
import com.dc.eai.data.CompositeData;

/**
 *标准渠道系统特殊处理
 */
public class StandardChannelProcess implements ChannelSpecialProcess {
	private ChannelConfig config;//渠道系统配置对象

	/** 设置渠道系统配置对象。
	 * @param config 渠道系统配置对象
	 */
	public void setConfig(ChannelConfig config) {
		this.config = config;
	}

	public static void main(String[] args) {
	}

	/**
	 * 接收请求后处理。<br>
	 * EAI接收到渠道系统发送来的请求报文后，调用本方法处理。
	 * @param data 报文数据byte数组
	 * @return 返回处理后的报文数据
	 */
	public byte[] afterRecvRequest(byte[] data) {
		return data;
	}
	
	/**
	 *拆报文前处理。<br>
	 *EAI调用此方法对报文数据进行特殊处理后，进行标准的拆报文
	 *@param packet 报文包byte数组的数据
	 *@param data 拆报文前的数据空间（需将包头中的基本信息读到组装域空间中）
	 */
	 public void beforeUnpack(InputPacket packet, CompositeData data) {
	 }

	/**
	 * 映射到服务系统前处理。<br>
	 * EAI调用此方法对组装域进行特殊处理后，开始进行标准的映射操作。
	 * 注意：在重常规情况下一般不需要实现本方法，即使有特殊情况也
	 * 可以包装成一个扩展Service来实现，强烈建议尽可能采用这种方式处理。<br>
	 * @param data 组装域
	 */
	 public void beforeMapIn(CompositeData data) {
	 }
	/** <p>标准渠道机制支持自定义交易中取得交易名称功能。该方法在标准渠道机制自定义交易取得交易名称时调用。
	 * 如果要实现自定义交易名称取得则实现本方法,返回交易名称即可,否则返回"":
	 * @param packet 输入报文对象
	 * @param data 组装域对象
	 * @return "",如果返回该值,则采用标准的取得方式，否则返回自定义交易名称。</p>
	 */
	public String getTranName(InputPacket packet, CompositeData data) {
		return "tran1010002";
	}
	/**
	 * 映射回渠道系统前处理。<br>
	 * EAI调用此方法后，完成所有映射后调用本方法对组装域进行处理。
	 * 注意:根据约定，如果是错误的请求，应在本方法中设置返回的错误代码和消息。<br>
	 * @param data 组装域
	 */
	 public void beforeMapOut(CompositeData data) {
	 }

	/**
	 * 报文组成后处理。<br>
	 * EAI完成映射操作后，发送给渠道系统报文之前，开始进行标准的报文组成操作，组成后
	 * 再调用本方法来对组装成的报文进行处理。
	 * @param packet 输出报文对象
	 * @param data 组装域空间
	 */
	 public void beforePack(OutputPacket packet, CompositeData data) {
	 }

	/**
	 * 组报文前处理。<br>
	 * EAI组报文前，在标准处理出错后,调用此方法对组装域进行处理,强烈建议采用此方法设置返回的错误
	 * 代码和消息。对于有公共错误处理部分的应用系统可以在此方法中进行处理。
	 * @param packet 接收来的请求报文包
	 * @param data 错误时的组装域数据
	 */
	public void beforePackError(OutputPacket packet, CompositeData data) {
	}

	/** 组报文前系统错误处理。<br>
	 * EAI组报文前处理前，当连接关闭、系统错误、设置安全信息等发生系统错误时调用此方法，
	 * 此方法要尽量完成一些最基本的操作，最重要的一些行为是要设置返回报文包的状态字，
	 * 以通知渠道关闭连接。
	 * @param packet 接收来的请求报文包
	 * @param data 错误时的组装域数据
	 */
	public void beforePackSystemError(OutputPacket packet, CompositeData data) {
	}
	/**
	 * 发送响应报文前处理。<br>
	 * 通讯处通过Socket向渠道系统发送响应报文前，经此方法对报文进行处理。
	 * @param buff 响应报文
	 * @return 返回处理后的报文
	 */
	public byte[] beforeSendResponse(byte[] buff) {
		return buff;
	}


}
