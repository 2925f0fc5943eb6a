/*
 * Runs one request-response exchange for a traditional channel. beforeUnpack passes the raw bytes
 * through the channel hooks, works out the transaction code and loads its TranConfig. unpack
 * decodes and maps the body into the same CompositeData, and getServiceName reads the target
 * service. pack, packError and packSystemError encode normal, business-error and system-error
 * replies into byte arrays. beforeUnpack must run first because it sets the shared config,
 * inpacket and headData fields. Every step's failure is logged and rethrown as a
 * TranProcessException or TranDataConvertProcessException whose scene entries record the data
 * involved.
 */
package com.dc.eai.channel.traditional;

import com.dc.eai.channel.Tran;
import com.dc.eai.channel.exception.GetServiceNameException;
import com.dc.eai.channel.exception.IdentifyTranException;
import com.dc.eai.channel.exception.TranDataConvertProcessException;
import com.dc.eai.channel.exception.TranProcessException;
import com.dc.eai.config.ChannelConfig;
import com.dc.eai.config.PackageConfig;
import com.dc.eai.config.TranConfig;
import com.dc.eai.conv.ExpressionDataMapper;
import com.dc.eai.conv.InputPacket;
import com.dc.eai.conv.OutputPacket;
import com.dc.eai.conv.PackageConverter;
import com.dc.eai.conv.PackageModeFactory;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.data.FieldAttr;
import com.dc.eai.data.FieldType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 传统渠道的交易处理<p>
 * 交易整体流程是:
 * <ol>
 * <li> 交易识别
 * <li> 拆包
 * <li> 调用服务
 * <li> 组包
 * </ol>
 */
public class TraditionalTran implements  Tran 
{
	private static Log log = LogFactory.getLog(TraditionalTran.class);

	/**
	 * Set by beforeUnpack through setConfig once the transaction is identified, and read by every
	 * later method; null until then.
	 */
	private TranConfig config;
	/**
	 * Holds the request bytes as returned by afterRecvRequest, not the bytes passed in; unpack
	 * decodes this packet.
	 */
	private InputPacket inpacket;
	/**
	 * Recreated on each beforeUnpack call. The hooks and converter fill it, the request mapper
	 * rewrites it in place, and unpack returns this same object.
	 */
	private CompositeData headData;

	/**
	 * Supplies the channel-specific hooks called around every step. It is fixed at construction
	 * and shared by all methods.
	 */
	private ChannelSpecialProcess specialProcess;
	private ChannelConfig channelConfig;

	/**
	 * 构造函数
	 * @param specialProcess 所属渠道的特殊处理对象
	 * @param channelconfig 所属渠道的配置
	 */
	public TraditionalTran(ChannelSpecialProcess specialProcess, ChannelConfig channelconfig)
	{
		this.specialProcess = specialProcess ;
		channelConfig  = channelconfig;
	}
	
	/**
	 * 交易拆包前的处理<p>
	 * <ol>
	 * <li> 请求报文后处理
	 * <li> 拆包前处理
	 * <li> 交易识别
	 * </ol>
	 */
	void beforeUnpack(byte[] in) 
	{
		// Sets three fields in order: headData, then inpacket, then config. An exception leaves
		// config as it was before this call, so later calls could use a stale transaction.
		if (log.isInfoEnabled())
			log.info("渠道处理-交易识别开始");
		// A fresh container per call, so data from a previous request on this instance is dropped.
		headData = new CompositeData();
		
		//###请求报文后特殊处理###
		if (log.isDebugEnabled())
			log.debug("接到交易请求报文后特殊处理开始");
		byte[] toinput;
		try
		{
			// The hook may return a different array. Only that returned array becomes the packet.
			// If the hook fails, the scene records the original input buffer.
			toinput = specialProcess.afterRecvRequest(in);
		} catch (Exception e)
		{
			TranProcessException se = new TranProcessException("after_recv_request", e);
			se.addScene("buff", in);
			se.addScene("exception", e);
			if (log.isErrorEnabled())
				log.error("交易请求后处理失败", e);
			throw se;
		}
		if (log.isDebugEnabled())
			log.debug("接到交易请求报文后特殊处理结束");
		inpacket = new InputPacket(toinput);
		
		//###拆包前特殊处理###
		if (log.isDebugEnabled())
			log.debug("交易拆包前特殊处理");
		try
		{
			// Runs before identification so the hook can read header fields into headData for
			// getTranName to use.
			specialProcess.beforeUnpack(inpacket, headData);
		} catch (Exception e)
		{
			TranProcessException se = new TranProcessException("before_unpack", e);
			se.addScene("buff", inpacket.getBuff());
			se.addScene("data", headData);
			se.addScene("exception", e);
			if (log.isErrorEnabled())
				log.error("拆包前处理失败", e);
			throw se;
		}
		
		//###交易号识别###
		{
			if (log.isDebugEnabled())
				log.debug("开始获取传统渠道的交易号");
			// A null or empty code stops processing with IdentifyTranException before any
			// configuration lookup.
			String trancode = specialProcess.getTranName(inpacket, headData);
			if ((trancode == null) || trancode.equals(""))
			{
				if (log.isErrorEnabled())
					log.error("无法获取交易号，交易识别失败！");
				
				IdentifyTranException ce = new IdentifyTranException();
				if (log.isErrorEnabled())
					log.error("交易识别失败", ce);
				throw ce;
			}
			if (log.isDebugEnabled())
				log.debug("交易号[" + trancode + "]");

			// A code that the channel configuration does not know is also an identification
			// failure.
			TranConfig tranconf = channelConfig.getTran(trancode);
			if (tranconf == null)
			{
				//找不到对应交易号配置!
				IdentifyTranException ce = new IdentifyTranException();
				if (log.isErrorEnabled())
					log.error("交易识别有误！无法获得相应的配置信息！");
				throw ce ;
			}
			// Reached only after both checks pass, so config always matches a code the channel
			// knows.
			setConfig(tranconf);
			if (log.isDebugEnabled())
				log.debug("交易识别成功！");
		}//end 交易识别
	}

//
//  TRANSACTION PROCESS
//  
	
	/**
	 * 拆包
	 * @param request 未经拆包处理的请求报文
	 * @return 交易数据
	 */
	public CompositeData unpack(Object request)
	{
		// Depends on inpacket, headData and config from beforeUnpack. Works in three stages: the
		// converter decodes, the beforeMapIn hook runs, then the mapper rewrites.
		if (log.isInfoEnabled())
			log.info("传统渠道交易拆包处理开始");
		
		//###拆报文体###
		if (log.isDebugEnabled())
			log.debug("拆报文体开始");
		// The mode name comes from the request package configuration. If it is missing, the error
		// is raised as a transaction identification error, carrying the channel and transaction
		// names.
		String packMode = config.getRequest().getPackageMode();
		if ((packMode == null) || (packMode == ""))
		{
			IdentifyTranException ce = new IdentifyTranException();
			ce.addScene("channel", channelConfig.getName());
			ce.addScene("tran", config.getName());
			if (log.isErrorEnabled())
				log.error("传统渠道交易请求报文体的包模式配置不存在！");
			throw (ce);
		}
		// Resolves a converter by name. An unknown name fails the same way, with the mode name
		// added to the scene.
		PackageConverter pkc = PackageModeFactory.getFactory().getPackageMode(packMode);
		if (pkc == null)
		{
			IdentifyTranException ce = new IdentifyTranException();
			ce.addScene("channel",channelConfig.getName());
			ce.addScene("tran", config.getName());
			ce.addScene("modename", packMode);
			if (log.isErrorEnabled())
				log.error("传统渠道交易请求报文体的包模式不存在！配置有误！", ce);
			throw ce;
		}
		
		// The converter writes decoded body fields into headData alongside anything the earlier
		// hooks placed there, guided by the request IO configuration.
		try
		{
			//拆包
			pkc.unpack(inpacket,headData,config.getRequest().getIOConfig());
		} catch(Exception e)
		{
			TranDataConvertProcessException de = new TranDataConvertProcessException("unpack", e);
			if (log.isErrorEnabled())
				log.error("传统渠道拆包失败", e);
			throw de;
		}//end 拆报文体	
		if (log.isDebugEnabled())
			log.debug("报文体拆包结束");
		
		//###报文体映射前处理###
		if (log.isDebugEnabled())
			log.debug("报文体映射前处理");
		
		// Runs after decoding and before mapping, so the hook sees raw decoded fields and can
		// adjust them before the mapper.
		try
		{
			//映射前特殊处理
			specialProcess.beforeMapIn(headData);
		} catch (Exception e)
		{
			TranProcessException se = new TranProcessException("before_map_in", e);
			se.addScene("data", headData);
			if (log.isErrorEnabled())
				log.error("请求映射前处理失败", e);
			throw se;
		}//end 映射前处理
		
		//###报文体的映射###
		if (log.isDebugEnabled())
			log.debug("报文体的映射开始");
		if (log.isDebugEnabled())
			log.debug("报文体的映射前数据:" + headData);
		
		try
		{
			// The same object is passed as source and target, so the mapping rewrites headData in
			// place rather than producing a copy.
			ExpressionDataMapper mapper = new ExpressionDataMapper(config.getRequestMapper());
			mapper.map(headData, headData);
		} catch (Exception e)
		{
			TranDataConvertProcessException de = new TranDataConvertProcessException("map_in", e);
			if (log.isErrorEnabled())
				log.error("请求映射失败",e);
			throw de;
		}//end 映射处理
		
		if (log.isDebugEnabled())
			log.debug("传统渠道请求交易映射后的数据:" + headData);
		
		if (log.isInfoEnabled())
			log.debug("传统渠道交易拆包处理结束");
		return headData;
	}
	
	/**
	 * 获取服务名称
	 * @return 服务名称
	 */
	public String getServiceName() 
	{
		if (log.isInfoEnabled())
			log.info("交易开始获取对应的服务名称");
		
		// A null or empty service name raises GetServiceNameException naming the transaction.
		String svrName = config.getServiceName();
		if ((svrName == null) || (svrName.equals("")))
		{
			//找不到服务名
			if (log.isErrorEnabled())
				log.error("无法获取交易对应的服务名称.");
			
			GetServiceNameException te = new GetServiceNameException(config.getName());
			throw te;
		} 
		if (log.isInfoEnabled())
			log.info("交易[" + config.getName() + "]对应的服务名称[" +svrName+"]");
		
		return svrName;
 	}
 	
	/**
	 * 组包处理
	 * @param response 需要组包的响应数据
	 * @return 组包好的响应报文
	 */
	public Object pack(CompositeData response)
	{
		// A new packet per call. The beforePack hook and the converter both write into it.
		OutputPacket outpacket = new OutputPacket();
		
		if (log.isInfoEnabled())
			log.info("传统渠道交易组包开始:");
		
		//###组包映射前特殊处理###
		if (log.isDebugEnabled())
			log.debug("传统渠道交易组包映射前特殊处理");
		
		try
		{
			// Any hook failure aborts before mapping or encoding, so no partial reply is produced.
			specialProcess.beforeMapOut(response);
		} catch (Exception e)
		{
			TranProcessException se = new TranProcessException("before_map_out", e);
			se.addScene("data", response);
			if (log.isErrorEnabled())
				log.error("响应映射前处理失败", e);
			throw se;
		}//end 组包映射前特殊处理
		
		//###组包前映射处理###
		try
		{
			// The response mapper also maps in place, so callers see the mapped fields in the
			// object they passed in.
			ExpressionDataMapper mapper = new ExpressionDataMapper(config.getResponseMapper());
			if (log.isDebugEnabled())
				log.debug("交易组包前映射处理，映射前数据：\n"+response);
			
			mapper.map(response, response);
		} catch (Exception e)
		{
			TranDataConvertProcessException de = new TranDataConvertProcessException("map_out", e);
			if (log.isErrorEnabled())
				log.error("响应映射失败", e);
			throw de;
		}//end 组包前映射处理
		
		if (log.isDebugEnabled())
			log.debug("交易组包前映射处理，映射后数据：\n"+response);
		
		//###组包前特殊处理###
		if (log.isDebugEnabled())
			log.debug("传统渠道交易组包映射前特殊处理");
		
		try
		{
			// The hook receives the packet before the body converter writes to it.
			specialProcess.beforePack(outpacket, response);
		} catch (Exception e)
		{
			TranProcessException se = new TranProcessException("before_pack", e);
			se.addScene("buff", outpacket.getBuff());
			se.addScene("response", response);
			if (log.isErrorEnabled())
				log.error("传统渠道返回组包前处理失败", e);
			throw se;
		}//end 组包前特殊处理
						
		//###组包###
		{
			//获取包模式
			String packModeName = config.getResponse().getPackageMode();
			// Unlike the request side, a missing response mode is reported as a conversion error
			// rather than an identification error.
			if ((packModeName == null)||(packModeName == ""))
			{
				TranDataConvertProcessException ce = new TranDataConvertProcessException("pack");
				ce.addScene("channel", channelConfig.getName());
				ce.addScene("tran", config.getName());
				if (log.isErrorEnabled())
					log.error("传统渠道交易响应报文体的包模式名称不存在！", ce);
				throw ce;
			}
			
			PackageConverter pkc = PackageModeFactory.getFactory().getPackageMode(packModeName);
			if (pkc == null)
			{
				 TranDataConvertProcessException ce = new TranDataConvertProcessException("pack");
				ce.addScene("channel", channelConfig.getName());
				ce.addScene("tran", config.getName());
				ce.addScene("modename", packModeName);
				if (log.isErrorEnabled())
					log.error("传统渠道交易返回报文体组包失败，包模式配置不存在", ce);
				throw ce;
			}
			
			try
			{
				// Encodes the mapped response using the response IO configuration.
				pkc.pack(outpacket, response, config.getResponse().getIOConfig());
			} catch (Exception e)
			{
				TranDataConvertProcessException de = new TranDataConvertProcessException("pack", e);
				de.addScene("buff", outpacket.getBuff());
				de.addScene("response", response);
				if (log.isErrorEnabled())
					log.error("传统渠道返回报文体组包失败", e);
				throw (de);
			}
			
			byte[] oldbuff = null;
			{
				// Copies only the first getOffset() bytes, so an offset of 120 yields exactly 120
				// bytes whatever the buffer's capacity.
				oldbuff = new byte[outpacket.getOffset()];
				System.arraycopy(outpacket.getBuff(), 0, oldbuff, 0, outpacket.getOffset());
			}
			
			//###响应返回前特殊处理###
			byte[] newbuff;
			try
			{
				// The hook's returned array, not the trimmed copy, is what the method returns.
				newbuff = specialProcess.beforeSendResponse(oldbuff);
			} catch (Exception e)
			{
				TranProcessException se = new TranProcessException("before_send_response", e);
				se.addScene("buff", outpacket.getBuff());
				se.addScene("response",response);
				if (log.isErrorEnabled())
					log.error("传统渠道响应返回前处理失败", e);
				throw se;
			}//end 响应返回前特殊处理
			
			if (log.isInfoEnabled())
				log.info("传统渠道交易组包结束");
			
			return newbuff ;
			
		}
	}
	
	/**
	 * 交易业务或逻辑有误时，组包错误报文
	 * 依次调用beforeMapOut、错误映射、beforePackError，配置了错误包时按其包模式组包，最后调用beforeSendResponse进行数据返回前的处理
	 * @param response 用于返回错误报文的数据
	 * @return 组包好的错误报文数据
	 */
	public Object packError(CompositeData response)
	{
		if (log.isInfoEnabled())
			log.info("传统渠道交易组错误包开始");
		// Follows the same order as pack. The differences are that the error mapper is optional,
		// beforePackError replaces beforePack, and the body is encoded only when an error package
		// is configured.
		OutputPacket out = new OutputPacket();
		
		if (log.isDebugEnabled())
			log.debug("交易错误处理-组包映射前处理");
		
		//###组包映射前特殊处理###
		try
		{
			specialProcess.beforeMapOut(response);
		} catch (Exception e)
		{
			TranProcessException se = new TranProcessException("before_map_out", e);
			se.addScene("response", response);
			if (log.isErrorEnabled())
				log.error("传统渠道错误报文头映射处理失败", e);
			throw se;
		}//end 组包映射前特殊处理
				
		//###组包前映射处理###
		if (log.isDebugEnabled())
			log.debug("交易错误处理-组错误包映射处理,映射前数据：\n"+response);
		try
		{
			// Without an error mapper, the response goes on unmapped.
			if (config.getErrorMapper() != null)
			{
				ExpressionDataMapper mapper = new ExpressionDataMapper(config.getErrorMapper());
				mapper.map(response, response);
			}
		} catch (Exception e)
		{
			TranDataConvertProcessException se = new TranDataConvertProcessException("map_in", e);
			se.addScene("response", response);
			if (log.isErrorEnabled())
				log.error("传统渠道错误报文体映射处理失败", e);
			throw se;
		}//end 组包前映射处理
		
		if (log.isDebugEnabled())
			log.debug("交易错误处理-组错误包映射处理,映射后数据：\n"+response);
		
		//###组包前特殊处理###
		try
		{
			// Gets the empty packet first, so anything it writes precedes the body encoded below.
			specialProcess.beforePackError(out, response);
		} catch (Exception e)
		{
			TranProcessException se = new TranProcessException("before_pack_error", e);
			se.addScene("buff", out.getBuff());
			se.addScene("response", response);
			if (log.isErrorEnabled())
				log.error("传统渠道组错误报文头处理失败", e);
			throw se;
		}//end 组包前特殊处理
		
		//###组包出错报文###
		PackageConfig pkconf = config.getError();
		// With no error package configured, no body is encoded. The reply then holds only what
		// beforePackError wrote, and it is zero bytes long if that hook wrote nothing.
		if (pkconf != null)
		{
			//错误包
			String packModeName = pkconf.getPackageMode();
			if ((packModeName == null)||(packModeName.equals("")))
			{
				TranDataConvertProcessException ce = new TranDataConvertProcessException("pack");
				ce.addScene("channel", channelConfig.getName());
				ce.addScene("tran", config.getName());
				if (log.isErrorEnabled())
					log.error("传统渠道交易响应错误报文包模式配置不存在！", ce);
				throw ce;
			}
			PackageConverter pkc = PackageModeFactory.getFactory().getPackageMode(packModeName);
			if (pkc == null)
			{
				TranDataConvertProcessException ce = new TranDataConvertProcessException("pack");
				ce.addScene("channel", channelConfig.getName());
				ce.addScene("tran", config.getName());
				ce.addScene("modename", packModeName);
				if (log.isErrorEnabled())
					log.error("传统渠道交易响应错误报文体的包模式不存在！配置错误！", ce);
				throw ce;
			}
			
			if (log.isDebugEnabled())
				log.debug("交易错误处理-开始组错误包\n");
			try
			{
				// The error package's own IO configuration drives encoding, not the response one
				// used by pack.
				pkc.pack(out, response, pkconf.getIOConfig());
			} catch (Exception e)
			{
				TranDataConvertProcessException de = new TranDataConvertProcessException("pack", e);
				de.addScene("buff", out.getBuff());
				de.addScene("response", response);
				if (log.isErrorEnabled())
					log.error("传统渠道返回错误报文体组包失败", e);
				throw de;
			}
		}//end 组错误包
		
		byte[] oldbuff = null;
		{
			// Trims the buffer to the written length, as pack does.
			oldbuff = new byte[out.getOffset()];
			System.arraycopy(out.getBuff(), 0, oldbuff, 0, out.getOffset());
		}
		
		//###响应返回前特殊处理###
		byte[] newbuff;
		if (log.isDebugEnabled())
			log.debug("交易错误响应报文发送前处理");
		try
		{
			// The returned array is the final error reply.
			newbuff = specialProcess.beforeSendResponse(oldbuff);
		} catch (Exception e)
		{
			TranProcessException se = new TranProcessException("before_send_response", e);
			se.addScene("buff", oldbuff);
			if (log.isErrorEnabled())
				log.error("传统渠道返回报文失败", e);
			throw se;
		}//end 响应返回前特殊处理
		
		if (log.isInfoEnabled())
			log.info("传统渠道交易组错误包结束。");
			
		return newbuff;
	}

	
	/**
	 * 组返回系统异常报文
	 * 该方法不传入交易数据，而是用传入的错误码和错误信息构造响应数据，再按交易配置的错误包进行组包
	 * @param errCode 错误码
	 * @param errMsg 错误信息
	 * @return 用于直接发送回渠端的数据
	 */
	public Object packSystemError(String errCode,String errMsg)
	{
		if (log.isInfoEnabled())
			log.info("传统渠道交易异常处理组错误包开始");
		// Builds reply data from scratch, so nothing from unpack reaches this path. It still needs
		// config, so a failure before identification cannot use it.
		CompositeData response = new CompositeData();
		
		//字段errCode
		Field fld = new Field(new FieldAttr(FieldType.FIELD_STRING,errCode.length()));
		// The field length is taken from the value itself, so a code "E001" gives a string field
		// of length 4.
		fld.setValue(errCode);
		response.addField("errCode", fld);
	
		//字段errMsg
		fld = new Field(new FieldAttr(FieldType.FIELD_STRING, errMsg == null ? 0 : errMsg.length()));
		// A null message gets a declared length of 0, and the null value is stored as given.
		fld.setValue(errMsg);
		response.addField("errMsg", fld);

		OutputPacket out = new OutputPacket();

		try
		{
			// Uses the same beforeMapOut hook as pack and packError, so the hook sees only the two
			// fields errCode and errMsg here.
			specialProcess.beforeMapOut(response);
		} catch (Exception e)
		{
			TranProcessException se = new TranProcessException("before_map_out", e);
			se.addScene("response", response);
			if (log.isErrorEnabled())
				log.error("传统渠道错误报文的映射前处理失败", e);
			throw se;
		}
		
		// The system-error mapper is optional. Without it the two fields go to the hooks and
		// converter under their own names.
		if (config.getSystemErrorMapper() != null)
		{
			try
			{
				ExpressionDataMapper mapper = new ExpressionDataMapper(config.getSystemErrorMapper());
				mapper.map(response, response);
				if (log.isDebugEnabled())
					log.debug("交易异常处理-组错误包映射处理,映射后数据：\n"+response);
			} catch (Exception e)
			{
				TranDataConvertProcessException se = new TranDataConvertProcessException("map_in",e);
				se.addScene("response", response);
				if (log.isErrorEnabled())
					log.error("传统渠道错误报文体映射失败", e);
				throw se;
			}//end 组包前映射处理
		} else {
			if (log.isDebugEnabled())
				log.debug("交易异常处理-没有映射配置！");
		}
		

		//###组包前特殊处理###
		try
		{
			// A separate hook from beforePackError, so a channel can give system errors a
			// different header.
			specialProcess.beforePackSystemError(out, response);
		} catch (Exception e)
		{
			TranProcessException se = new TranProcessException("before_pack_system_error", e);
			se.addScene("buff", out.getBuff());
			se.addScene("response", response);
			if (log.isErrorEnabled())
				log.error("传统渠道组报文头处理失败", e);
			throw se;
		}//end 组包前特殊处理
		
		//###组包出错报文###
		PackageConfig pkconf = config.getError();
		// Shares the error package configuration with packError. Without one, only what
		// beforePackSystemError wrote is sent.
		if (pkconf != null)
		{
			//错误包
			String packModeName = pkconf.getPackageMode();
			if ((packModeName == null)||(packModeName == ""))
			{
				TranDataConvertProcessException ce = new TranDataConvertProcessException("pack");
				ce.addScene("channel", channelConfig.getName());
				ce.addScene("tran", config.getName());
				if (log.isErrorEnabled())
					log.error("传统渠道交易返回错误报文体组包失败，包模式名称为空", ce);
				throw ce;
			}
			PackageConverter pkc = PackageModeFactory.getFactory().getPackageMode(packModeName);
			if (pkc == null)
			{
				TranDataConvertProcessException ce = new TranDataConvertProcessException("pack");
				ce.addScene("channel", channelConfig.getName());
				ce.addScene("tran", config.getName());
				ce.addScene("modename", packModeName);
				if (log.isErrorEnabled())
					log.error("传统渠道交易返回错误报文体组包失败，包模式不存在", ce);
				throw ce;
			}
			
			if (log.isDebugEnabled())
				log.debug("交易异常处理-开始组错误包\n");
			try
			{
				// Reads the same configuration as pkconf above.
				pkc.pack(out, response, config.getError().getIOConfig());
			} catch (Exception e)
			{
				TranDataConvertProcessException de = new TranDataConvertProcessException("pack", e);
				de.addScene("buff", out.getBuff());
				de.addScene("response", response);
				if (log.isErrorEnabled())
					log.error("传统渠道组错误报文体组包失败", e);
				throw de;
			}
		}
		
		byte[] oldbuff = null;
		{
			// Trims to the written length before the final hook.
			oldbuff = new byte[out.getOffset()];
			System.arraycopy(out.getBuff(), 0, oldbuff, 0, out.getOffset());
		}

		if (log.isDebugEnabled())
			log.debug("交易异常响应报文发送前处理");
		
		//###响应返回前特殊处理###
		byte[] newbuff;
		try
		{
			// The hook's result is returned as the bytes to send back to the channel.
			newbuff = specialProcess.beforeSendResponse(oldbuff);
		} catch (Exception e)
		{
			TranProcessException se = new TranProcessException("before_send_response", e);
			se.addScene("buff", oldbuff);
			if (log.isErrorEnabled())
				log.error("传统渠道返回错误报文前处理失败", e);
			throw se;
		}//end 响应返回前特殊处理

		if (log.isInfoEnabled())
			log.info("传统渠道交易异常组错误包结束。");
		
		return newbuff;
	}

	public TranConfig getConfig() {
		return config;
	}

	/**
	 * beforeUnpack calls this after successful identification, so any value set here is replaced
	 * by the next beforeUnpack.
	 */
	public void setConfig(TranConfig config) {
		this.config = config;
	}

}
