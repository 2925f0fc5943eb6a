/*
 * Hooks for a traditional back-end whose messages carry a configured header. beforePack packs the
 * request header and beforeUnpack unpacks the response header, each through a converter the
 * factory picks by the header's package mode. Both hooks read the config, so setConfig must run
 * first. The send and receive hooks pass bytes through unchanged. isSuccess judges the reply by
 * the msgid value that header unpacking placed in the data.
 */
package com.dc.eai.integrtest.special;

import com.dc.eai.config.PackageConfig;
import com.dc.eai.config.ServerConfig;
import com.dc.eai.conv.InputPacket;
import com.dc.eai.conv.OutputPacket;
import com.dc.eai.conv.PackageConverter;
import com.dc.eai.conv.PackageModeFactory;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.server.ServerException;
import com.dc.eai.server.traditional.ServerSpecialProcess;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *传统银行系统特殊处理
 */
public class TellerTraditionalServerProcess implements ServerSpecialProcess {

	private static Log log =  LogFactory.getLog(TraditionalServerProcess.class);

	private ServerConfig config;//后端系统配置对象

    /** 设置后端系统配置对象。
     * @param config 后端系统配置对象
     */
    public void setConfig(ServerConfig config) {
        this.config = config;
    }

	public static void main(String[] args) {
	}

	/** 组报文后处理（组通讯报文后进行后端服务系统特殊处理）。<br>
	 * 按请求报文头配置组传统报文头。
	 * @param packet 输出报文包对象（此时的状态字为请求失败，在此可以设置为请求成功）
	 * @param data 组装域空间
	 */
	public void beforePack(OutputPacket packet, CompositeData data) {
	    //组传统包头
	    PackageConfig pc = config.getRequestHeader();
	    // The mode string selects the converter, and the IO config tells it which header fields to
	    // write from the data.
	    String mode = pc.getPackageMode();
	    PackageModeFactory factory = PackageModeFactory.getFactory();
	    try{
	        PackageConverter converter = factory.getPackageMode(mode);
	        if(log.isDebugEnabled()) log.debug("传统服务系统组报文头开始");
	        converter.pack(packet, data, pc.getIOConfig());
	    }catch(Exception e){
	        // Any failure, including one from an unknown mode, is wrapped with the back-end name
	        // and the cause, logged, and rethrown, so the request does not proceed without its
	        // header.
	        ServerException ce = new ServerException(config.getName(),e);
	        if (log.isErrorEnabled()) log.error("传统服务系统组报文头失败!", e);
	        throw ce;
	    }
	}

	/** 发送前处理。<br>
	 * @param data 报文数据byte数组
	 * @return 返回处理后的报文数据
	 */
	public byte[] beforeSendRequest(byte[] data) {
		// The packed bytes, header included, are sent unchanged.
		return data;
    }

	/** 接收后处理。<br>
	 * @param data 接收后的报文数据
	 * @return 返回处理后的报文数据
	 */
	public byte[] afterRecvResponse(byte[] data) {
        // The received bytes reach header unpacking unchanged.
        return data;
    }
	/** 拆报文前处理。<br>
	 * @param packet 接收来的响应报文数据包
	 * @param data 拆报文后的数据空间
	 */
	public void beforeUnpack(InputPacket packet, CompositeData data) {
		// This mirrors beforePack but uses the response header settings and unpack, so header
		// fields are in the data before the standard unpack of the body.
		PackageConfig pc = config.getResponseHeader();
		String mode = pc.getPackageMode();
		PackageModeFactory factory = PackageModeFactory.getFactory();
		try{
			PackageConverter converter = factory.getPackageMode(mode);
			if(log.isDebugEnabled()) log.debug("传统服务系统拆报文头开始");
        	converter.unpack(packet, data, pc.getIOConfig());
		}catch(Exception e){
			ServerException ce = new ServerException(config.getName(),e);
			if (log.isErrorEnabled()) log.error("传统服务系统拆报文头失败!", e);
			throw ce;
		}
	}

	/** 拆报文后处理，msgid为"    0"时表示成功。
	 */
	public boolean isSuccess(byte[] buff, CompositeData data) {
		String status= "";
	    if(log.isDebugEnabled()) log.debug("传统服务系统特殊处理：服务状态识别开始");
	    // Success requires exactly "    0", four spaces then 0; "0" or "00000" counts as a
	    // rejection.
	    Field fld =data.getField("msgid");
	    status = fld.strValue();
	    if(log.isDebugEnabled()) log.debug("传统服务系统特殊处理：服务状态识别结束msgid["+status+"]");
	    if("    0".equals(status))
	        return true;
	    else
	        return false;
	}


}
