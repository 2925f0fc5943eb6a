/*
 * Turns a request into bytes and a response back into data for a self-describing byte service.
 * pack gives the special process a fresh output packet first, then packs the body into it with the
 * request converter, trims the buffer and passes it to beforeSendRequest. unpack requires a byte
 * array, runs afterRecvResponse and beforeUnpack, and unpacks the whole response with the response
 * converter. Only after that does isSuccess pick the result status. The converters are resolved
 * from the server configuration when the service is built.
 */
package com.dc.eai.server.selfbyte;

import com.dc.eai.config.BaseServiceConfig;
import com.dc.eai.config.ServerConfig;
import com.dc.eai.conv.InputPacket;
import com.dc.eai.conv.OutputPacket;
import com.dc.eai.conv.PackageConverter;
import com.dc.eai.conv.PackageModeFactory;
import com.dc.eai.data.CompositeData;
import com.dc.eai.server.BaseService;
import com.dc.eai.server.exception.IllegalResponseDataException;
import com.dc.eai.server.exception.NoConverterException;
import com.dc.eai.service.ServiceResult;
import com.dc.eai.service.ServiceResultStatus;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 字节型自描述基础服务。<br>
 * 处理具体的自描述字节服务的一个请求,完成组包、拆包的工作。
 */
public class SelfEvidentByteBaseService implements BaseService {
	/**日志对象*/
	private static Log log = LogFactory.getLog( 
			SelfEvidentByteServerAdapter.class);
	/** 局部服务配置对象*/
	private BaseServiceConfig config;
	/** 服务配置对象*/
	private ServerConfig serverConfig;
	/** 特殊处理器*/
	private ServerSpecialProcess specialProcess;
	/** 请求报文转化单元*/
	private PackageConverter reqConverter;
	/** 错误响应报文转化单元*/
	private PackageConverter errConverter;
	/** 服务响应报文转化单元*/
	private PackageConverter respConverter;
	/** 字节型自描述服务的服务适配器，当前未使用*/
	private SelfEvidentByteServerAdapter selfByteServerAdapter;
	/**
	 * 带参数的构造方法。
	 * @param serverSpecialProcess 特殊处理器
	 * @param configTemp  服务器配置对象
	 */
	public SelfEvidentByteBaseService(ServerSpecialProcess serverSpecialProcess,ServerConfig configTemp ){
		// Converters are resolved during construction, so a server configuration naming an unknown
		// package mode fails here, before any request is packed.
		specialProcess = serverSpecialProcess;
		this.serverConfig=configTemp;
		this.initConv();
	}
	/**
	 * 根据服务器配置的格式转化单元设置转化器。
	 */
	void initConv() {
		PackageModeFactory factory=PackageModeFactory.getFactory();
		// Each converter is looked up only while its field is still null, so calling this again,
		// as the adapter does right after construction, changes nothing.
		if(this.errConverter==null){
				errConverter=factory.getPackageMode(this.serverConfig.getDefaultErrorPackageMode());
				if(errConverter==null){
					NoConverterException ce = new NoConverterException("no_converter_exception");
					throw ce;
				}
		}
		if(this.reqConverter==null){
				reqConverter=factory.getPackageMode(this.serverConfig.getDefaultRequestPackageMode());
				if(reqConverter==null){
					NoConverterException ce = new NoConverterException("no_converter_exception");
					throw ce;
				}
		}
		if(this.respConverter==null){
				respConverter=factory.getPackageMode(this.serverConfig.getDefaultResponsePackageMode());
				if(respConverter==null){
					NoConverterException ce = new NoConverterException("no_converter_exception");
					throw ce;
				}
		}
	}


	@Override
	public Object pack(CompositeData data) {
		if(log.isDebugEnabled()) {
			log.debug("自描述字节服务系统组包开始,组包前数据为："+"\n"+data);
		}
		//初始化输出，分配缓存
		OutputPacket outPack = new OutputPacket();
		//组包前预处理
		if(log.isDebugEnabled()) {
			log.debug("组包前处理....");
		}
		specialProcess.beforePack(outPack, data);

		if(log.isDebugEnabled()) {
			log.debug("组包..");
		}
		// Writes into the same packet that beforePack received, so both share one buffer and
		// offset.
		reqConverter.pack(outPack, data, null);

		// Only the first offset bytes are copied, so an offset of 120 yields a 120-byte array
		// whatever the buffer's length.
		byte[] out = new byte[outPack.getOffset()];
		System.arraycopy(outPack.getBuff(), 0, out, 0, outPack.getOffset());
		//请求报文发送前处理
		if(log.isDebugEnabled()) {
			log.debug("请求报文发送前处理.");
		}
		byte[] result=specialProcess.beforeSendRequest(out);

		if(log.isDebugEnabled()) {
			// Decodes with the platform default charset, for logging only.
			log.debug("自描述字节服务系统组包结束，报文为："+"\n"+new String(result));
		}
		return result;
	}

	@Override
	public ServiceResult unpack(Object data) {
		ServiceResult result = new ServiceResult();
		if(log.isInfoEnabled()) {
			//自描述字节服务拆包
			log.debug("自描述字节服务系统拆包开始....");
		}
		// A null response also fails this check, and the exception then records a null actual
		// type.
		if (!(data instanceof byte[])) {// 如果不是字节数组
			if (log.isErrorEnabled()) {
				log.error("服务系统响应报文数据类型错误！");
			}
			IllegalResponseDataException ce = new IllegalResponseDataException(
					data);
			ce.addScene("需要的类型", "byte[]");
			ce.addScene("实际类型", data == null ? null : data.getClass());
			throw ce;
		}
		if(log.isDebugEnabled()) {
			log.debug("收到响应数据后处理....");
		}
		//收到报文后，拆包前的预处理
		byte[] bytesData=specialProcess.afterRecvResponse((byte[])data);
		//初始化输入的buff
		InputPacket inPack = new InputPacket(bytesData);
		//初始化组合数据对象
		CompositeData cdata = new CompositeData();

		if(log.isDebugEnabled()) {
			log.debug("拆包前预处理");
		}
		specialProcess.beforeUnpack(inPack, cdata);

		if(log.isDebugEnabled()) {
			log.debug("服务执行是否成功判断");
		}
		//传入的转化配置为null，对整个报文拆包后再判断是否执行成功
		respConverter.unpack(inPack, cdata, null);
		// Success is judged on both the processed raw bytes and the fully unpacked data; either
		// way cdata becomes the output and only the status differs.
		boolean success=specialProcess.isSuccess(bytesData, cdata);
		
		if(success){
			if(log.isDebugEnabled()) {
				log.debug("服务执行成功后拆包");
			}
			result.setStatus(ServiceResultStatus.SUCCESS);
		}else{
			if(log.isDebugEnabled()) {
				log.debug("服务执行失败后拆包");
			}
			result.setStatus(ServiceResultStatus.ERROR);
		}
		
		result.setOutput(cdata);
		if(log.isDebugEnabled()) {
			log.debug("自描述字节服务系统拆包结束....  ");
		}
		return result;
	}
	public void setConfig(BaseServiceConfig config) {
		this.config = config;
	}

}
