/*
 * Runs one request/response exchange over a self-describing byte channel. preprocess passes the
 * raw bytes through the channel's special-process hook, unpacks them with the channel's default
 * request converter into a CompositeData kept on the instance, maps the header in place, then asks
 * the hook for the transaction code and looks up its TranConfig. unpack then applies that config's
 * request mapper to the same data object. pack, packError and packSystemError build reply bytes
 * with the response or error converter and end with the hook's beforeSendResponse. Methods that
 * read config or data need preprocess, or setConfig and setDataAfterUnpack, to have run first.
 */
package com.dc.eai.channel.selfbyte;

import com.dc.eai.channel.Tran;
import com.dc.eai.channel.exception.GetServiceNameException;
import com.dc.eai.channel.exception.IdentifyTranException;
import com.dc.eai.channel.exception.TranDataConvertProcessException;
import com.dc.eai.channel.exception.TranProcessException;
import com.dc.eai.config.ChannelConfig;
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
import com.dc.util.StringUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SelfEvidentByteTran implements Tran
{
    private static Log log = LogFactory.getLog(SelfEvidentByteTran.class);
    private TranConfig config;
    /**
     * The three converters are resolved once, in the constructor, from the channel's default
     * package-mode names and are shared by every call on this instance.
     */
    private PackageConverter errConverter;
    private PackageConverter reqConverter;
    private PackageConverter respConverter;
    private ChannelConfig channelConfig;
    private ChannelSpecialProcess specialProcess;
    /**
     * Request data for the exchange in progress: preprocess fills it, unpack maps it in place and
     * returns this same object.
     */
    private CompositeData data;

    /**
     * Replaces the data that unpack will map and return, so a caller that unpacked elsewhere can
     * hand its result in without going through preprocess.
     */
    public void setDataAfterUnpack(CompositeData dataAfterUnpack)
    {
        this.data = dataAfterUnpack;
    }

    public SelfEvidentByteTran(ChannelSpecialProcess specialProcess, ChannelConfig configtemp)
    {
        this.specialProcess = specialProcess;
        channelConfig = configtemp;
        // Resolving the converters here makes an unknown package-mode name fail when the object is
        // built, not partway through a request.
        initConv();
    }

    private void initConv()
    {
        PackageModeFactory factory = PackageModeFactory.getFactory();
        //获得默认的错误处理报文包模式
        this.errConverter = factory.getPackageMode(channelConfig.getDefaultErrorPackageMode());
        // The factory returns null for an unknown mode name. The checks run error, request,
        // response, so only the first missing mode is reported.
        if (errConverter == null)
        {
            TranDataConvertProcessException ce =
                    new TranDataConvertProcessException("pack");
            ce.addScene("mode", channelConfig.getDefaultErrorPackageMode());
            ce.addScene("msg", "错误报文包模式不存在");
            throw ce;
        }
        //获得默认的请求报文包模式
        this.reqConverter = factory.getPackageMode(channelConfig.getDefaultRequestPackageMode());
        if (reqConverter == null)
        {
            TranDataConvertProcessException ce =
                    new TranDataConvertProcessException("pack");
            ce.addScene("mode", channelConfig.getDefaultRequestPackageMode());
            ce.addScene("msg", "请求报文包模式不存在");
            throw ce;
        }
        //获得默认的应答报文包模式
        this.respConverter = factory.getPackageMode(channelConfig.getDefaultResponsePackageMode());
        if (respConverter == null)
        {
            TranDataConvertProcessException ce =
                    new TranDataConvertProcessException("pack");
            ce.addScene("mode", channelConfig.getDefaultResponsePackageMode());
            ce.addScene("msg", "响应报文包模式不存在");
            throw ce;
        }


    }

    /**
     * 预处理，根据报文确认交易配置信息。
     * 首先使用特殊处理类对报文进行初步处理，
     * 接着，使用渠道默认请求报文包模式解包，获得请求报文数据，
     * 然后执行报文头映射，并通过渠道特殊处理类获取交易码，据此取得交易配置。
     *
     * @param in          byte[] 输入报文
     * @param requestData CompositeData 报文转换后的报文，从这里获得交易码
     */
    void preprocess(byte[] in, CompositeData requestData)
    {
        // Keeps the caller's object rather than a copy, so the caller's requestData holds the
        // unpacked fields once this method returns.
        this.data = requestData;
        //调用通道初级处理
        if (log.isDebugEnabled()) log.debug("自描述字节型渠道交易处理开始");
        byte[] afterRequest;
        try
        {
            // The hook may transform the raw bytes before parsing. A failure is wrapped with the
            // original input bytes attached as the "buff" scene.
            afterRequest = specialProcess.afterRecvRequest(in);
            if (log.isDebugEnabled()) log.debug("交易请求初步处理结束");
        } catch (Exception e)
        {
            TranProcessException se = new TranProcessException("after_recv_request", e);
            se.addScene("buff", in);
            se.addScene("exception", e);
            if (log.isErrorEnabled()) log.error("交易请求初步处理失败", e);
            throw se;
        }
        InputPacket packet = new InputPacket(afterRequest);
        //按照通道信息进行拆包
        try
        {
            // No IO config is passed because the transaction is not known yet, so the channel's
            // default request mode alone decides how the bytes are parsed.
            reqConverter.unpack(packet, data, null);
        } catch (Exception e)
        {
            TranDataConvertProcessException de =
                    new TranDataConvertProcessException("unpack",
                            e);
            if (log.isErrorEnabled()) log.error("自描述字节型报文拆包失败", e);
            de.addScene("exception", e);
            throw de;
        }
        try
        {
            // Runs after the default unpack, so the hook sees both the packet buffer and the
            // fields already extracted into data.
            specialProcess.beforeUnpack(packet, data);
        } catch (Exception e)
        {
            TranProcessException se = new TranProcessException("before_unpack", e);
            se.addScene("buff", packet.getBuff());
            se.addScene("data", data);
            se.addScene("msg", "交易拆包前处理失败");
            se.addScene("exception", e);
            if (log.isErrorEnabled()) log.error("自描述字节渠道交易拆包前处理失败", e);
            throw se;
        }
        //报文头映射
        if (channelConfig.getRequestHeadMapper() != null)
        {
            try
            {
                if (log.isDebugEnabled()) log.debug("报文头映射开始");
                ExpressionDataMapper mapper =
                        new ExpressionDataMapper(
                                channelConfig.getRequestHeadMapper());
                // Source and target are the same object, so header fields are rewritten in place
                // before the transaction code is read from them.
                mapper.map(data, data);
                if (log.isDebugEnabled()) log.debug("报文头映射结束。");
            } catch (Exception e)
            {
                TranDataConvertProcessException de =
                        new TranDataConvertProcessException("map_in", e);
                de.addScene("data", data);
                de.addScene("msg", "报文头映射失败");
                de.addScene("exception", e);
                throw de;
            }
        }
        //从拆包后的报文中获取报文的交易码
        String tranName = specialProcess.getTranName(packet, data);
        if (tranName == null || tranName.equals(""))
        {
            IdentifyTranException ce = new IdentifyTranException();
            ce.addScene("msg", "交易识别失败，无法获得交易码");
            throw ce;
        } else
        {
            if (log.isDebugEnabled()) log.debug("交易码：" + tranName);
        }
        // A code with no entry in the channel config is rejected too, and the unmatched code is
        // recorded as the "tran" scene.
        TranConfig tc = channelConfig.getTran(tranName);
        if (tc == null)
        {
            IdentifyTranException ce = new IdentifyTranException();
            ce.addScene("tran", tranName);
            ce.addScene("msg", "交易识别失败，无法获得相应的交易配置信息");
            throw ce;
        }
        // From here on getServiceName, unpack and the pack methods use this transaction's mappers
        // and IO config.
        setConfig(tc);
    }

    /**
     * 获取服务名
     *
     * @return String 服务名
     */
    public String getServiceName()
    {
        String serviceName = config.getServiceName();
        // A transaction configured without a service name fails with its config name attached,
        // instead of returning null or an empty string.
        if (serviceName == null || serviceName.equals(""))
        {
            GetServiceNameException te =
                    new GetServiceNameException(config.getName());
            te.addScene("msg", "交易识别失败，无法获取交易对应的服务名称");
            throw te;
        }
        return serviceName;
    }

    /**
     * 返回交易响应数据组包
     *
     * @param response CompositeData 应答数据
     * @return Object 组包之后的报文
     */
    public Object pack(CompositeData response)
    {

        OutputPacket packet = new OutputPacket();
        // This hook call sits outside any try block, so its exceptions reach the caller unwrapped.
        specialProcess.beforePack(packet, response);
        //响应映射
        if (config.getResponseMapper() != null)
        {
            try
            {
                if (log.isDebugEnabled()) log.debug("组包前映射开始.....");

                ExpressionDataMapper mapper =
                        new ExpressionDataMapper(
                                config.getResponseMapper());
                // Maps the response onto itself, so the caller's response object is changed by the
                // mapping.
                mapper.map(response, response);

                if (log.isDebugEnabled()) log.debug("组包完映射结束，结果：\n" + response);
            } catch (Exception e)
            {
                TranDataConvertProcessException de =
                        new TranDataConvertProcessException("map_out",
                                e);
                de.addScene("response", response);
                de.addScene("msg", "响应映射失败");
                de.addScene("exception", e);
                throw de;
            }
        }
        //用响应报文包模式对输出数据进行组包
        if (log.isDebugEnabled()) log.debug("交易响应组包开始.....");
        // Packs with the transaction's response IO config. Unlike the error paths, a failure here
        // is not wrapped.
        respConverter.pack(packet, response, config.getResponse().getIOConfig());
        // The packet buffer can be larger than what was written; getOffset is the written length.
        // For example, an offset of 120 yields a 120-byte array holding only the packed content.
        byte[] bytes = new byte[packet.getOffset()];
        System.arraycopy(packet.getBuff(), 0, bytes, 0, packet.getOffset());
        if (log.isDebugEnabled())
            log.debug("交易响应组包结束，响应报文[ " + new String(bytes) + " ]");
        try
        {
            // The hook's returned array, not the packed one, is what the caller receives.
            bytes = specialProcess.beforeSendResponse(bytes);
        } catch (Exception e)
        {
            TranProcessException se =
                    new TranProcessException("before_send_response", e);
            se.addScene("response", bytes);
            se.addScene("msg", "交易响应返回前处理失败");
            se.addScene("exception", e);
            throw se;
        }
        return bytes;
    }

    /**
     * 对预处理中拆包得到的请求数据执行请求映射并返回，参数 request 不使用。
     *
     * @param request Object 需要拆包的报文
     * @return CompositeData 拆包之后的数据
     */
    @Override
    public CompositeData unpack(Object request)
    {
        // The request argument is ignored. The result is the data object set by preprocess or
        // setDataAfterUnpack, so calling this twice applies the request mapper twice to the same
        // object.
        if (log.isDebugEnabled()) log.debug("交易请求拆包开始.....");
        if (this.config.getRequestMapper() != null)
        {
            try
            {
                if (log.isDebugEnabled()) log.debug("报文映射开始.....");
                ExpressionDataMapper mapper =
                        new ExpressionDataMapper(this.config.getRequestMapper());
                mapper.map(data, data);
                if (log.isDebugEnabled()) log.debug("报文映射结束.....");
            } catch (Exception e)
            {
                TranDataConvertProcessException de =
                        new TranDataConvertProcessException("map_in",
                                e);
                de.addScene("request", data);
                de.addScene("msg", "请求映射失败");
                de.addScene("exception", e);
                throw de;
            }
        }
        if (log.isDebugEnabled())
            log.debug("交易请求拆包结束，请求数据[ " + data + " ]");

        return data;
    }


    /**
     * 返回错误消息的组包报文
     *
     * @param response CompositeData 错误消息
     * @return Object 组包后的报文
     */
    public Object packError(CompositeData response)
    {
        OutputPacket packet = new OutputPacket();
        // The hook runs before error mapping, so the error mapper sees any fields or packet
        // content it added.
        specialProcess.beforePackError(packet, response);

        if (this.config.getErrorMapper() != null)
        {
            try
            {
                ExpressionDataMapper mapper =
                        new ExpressionDataMapper(
                                this.config.getErrorMapper());
                mapper.map(response, response);
            } catch (Exception e)
            {
                TranDataConvertProcessException de =
                        new TranDataConvertProcessException("map_out",
                                e);
                de.addScene("response", response);
                de.addScene("msg", "应用错误映射失败");
                de.addScene("exception", e);
                throw de;
            }
        }
        //使用错误报文包模式对报文进行组包
        if (log.isDebugEnabled()) log.debug("错误报文组包开始.....");
        try
        {
            // No IO config is passed, so application errors are laid out by the channel's default
            // error mode alone. packSystemError, by contrast, passes the transaction's response IO
            // config.
            this.errConverter.pack(packet, response, null);
        } catch (Exception e)
        {
            TranDataConvertProcessException de =
                    new TranDataConvertProcessException("pack_error", e);
            de.addScene("response", response);
            de.addScene("msg", "应用错误报文组包失败");
            de.addScene("exception", e);
            throw de;
        }
        byte[] bytes = new byte[packet.getOffset()];
        System.arraycopy(packet.getBuff(), 0, bytes, 0, packet.getOffset());
        try
        {
            bytes = specialProcess.beforeSendResponse(bytes);
        } catch (Exception e)
        {
            TranProcessException se = new TranProcessException("before_send_response", e);
            se.addScene("response", bytes);
            se.addScene("msg", "交易应用错误响应返回前处理失败");
            se.addScene("exception", e);
            throw se;
        }
        // Logged after beforeSendResponse, so the log shows the exact bytes returned.
        if (log.isDebugEnabled())
            log.debug("错误报文组包结束，报文[ " +
                    StringUtils.bytesToString(bytes) + " ]");
        return bytes;
    }

    /**
     * 返回系统异常错误的组包报文
     *
     * @param errCode String 系统异常错误代码
     * @param errMsg  String 系统异常错误信息
     * @return Object 组包后的报文
     */
    public Object packSystemError(String errCode, String errMsg)
    {
        OutputPacket packet = new OutputPacket();
        // A new local object that shadows the data field, so the request data is not touched while
        // building the system error.
        CompositeData data = new CompositeData();
        // The hook runs before errCode and errMsg are added, on an otherwise empty CompositeData.
        specialProcess.beforePackSystemError(packet, data);

        Field fld;
        //设置返回码
        fld = new Field(new FieldAttr(FieldType.FIELD_STRING, errCode.length()));
        fld.setValue(errCode);
        data.addField("errCode", fld);
        //设置错误信息
        fld = new Field(new FieldAttr(FieldType.FIELD_STRING,
                errMsg != null ? errMsg.length() : errCode.length()));
        fld.setValue(errMsg);
        data.addField("errMsg", fld);
        try
        {
            // The mapper lookup is inside the try, so any failure in this block is reported as a
            // "map_out" conversion error with the data attached.
            if (this.config.getSystemErrorMapper() != null)
            {
                ExpressionDataMapper mapper =
                        new ExpressionDataMapper(
                                this.config.getSystemErrorMapper());
                mapper.map(data, data);
            }
        } catch (Exception e)
        {
            TranDataConvertProcessException de =
                    new TranDataConvertProcessException("map_out",
                            e);
            de.addScene("data", data);
            de.addScene("msg", "系统错误映射失败");
            de.addScene("exception", e);
            throw de;
        }
        if (log.isDebugEnabled())
            log.debug("交易系统异常报文组包开始,组包前数据为：\n" + data);

        try
        {
            // Reads config, so a system error can only be packed after a transaction has been
            // identified or setConfig has been called.
            this.errConverter.pack(packet, data, config.getResponse().getIOConfig());
        } catch (Exception e)
        {
            TranDataConvertProcessException de =
                    new TranDataConvertProcessException("pack_system_error",
                            e);
            de.addScene("data", data);
            de.addScene("msg", "系统错误报文组包失败");
            de.addScene("exception", e);
            throw de;
        }
        // The packed bytes are trimmed to the written length before the send hook, the same as in
        // pack and packError.
        byte[] bytes = new byte[packet.getOffset()];
        System.arraycopy(packet.getBuff(), 0, bytes, 0, packet.getOffset());
        try
        {
            bytes = specialProcess.beforeSendResponse(bytes);
        } catch (Exception e)
        {
            TranProcessException se = new TranProcessException("before_send_response", e);
            se.addScene("response", bytes);
            se.addScene("msg", "交易系统错误响应返回前处理失败");
            se.addScene("exception", e);
            throw se;
        }
        if (log.isDebugEnabled())
            log.debug("交易系统异常报文组包结束，报文[ " +
                    StringUtils.bytesToString(bytes) + " ]");
        return bytes;
    }

    public TranConfig getConfig()
    {
        return config;
    }

    /**
     * Normally called from preprocess after the transaction code is matched. Calling it directly
     * changes which mappers every later pack or unpack uses.
     */
    public void setConfig(TranConfig config)
    {
        this.config = config;
    }
}
