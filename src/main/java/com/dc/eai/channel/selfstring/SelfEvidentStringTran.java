/*
 * Turns one request string that carries its own transaction code into a CompositeData, and turns a
 * response, an application error or a system error back into a string. preprocess runs the channel
 * hook on the raw string, unpacks it with the default request converter, runs the post-unpack hook
 * and the optional head mapping, then asks the hook for the transaction name and stores the
 * matching TranConfig. The request data and that config are instance state. getServiceName, pack,
 * unpack and packError all read config, so preprocess must finish first. Each outbound path maps,
 * packs, copies the packet bytes into a String and passes it through beforeSendResponse.
 */
package com.dc.eai.channel.selfstring;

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

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>
 * Title: 自描述字符交易
 * </p>
 * <p>
 * Description: 从请求的字符串当中获取交易码，识别交易
 * </p>
 */
public class SelfEvidentStringTran implements Tran {
    private final static Log log = LogFactory
            .getLog(SelfEvidentStringTran.class);

    /**
     * 交易配置
     */
    private TranConfig config;

    /**
     * 错误报文包转换器，使用通道配置中的默认错误报文包模式
     */
    private PackageConverter errConverter;

    /**
     * 请求包转换器，使用通道配置中的默认请求报文包模式
     */
    private PackageConverter reqConverter;

    /**
     * 响应包转换器，使用通道配置中的默认响应报文包模式
     */
    private PackageConverter respConverter;

    /**
     * 通道配置
     */
    private ChannelConfig channelConfig;

    /**
     * 通道特殊处理类
     */
    private ChannelSpecialProcess specialProcess;

    /**
     * 数据复合结构
     *
     */
    private CompositeData data;

    /**
     * 构造函数
     *
     * @param specialProcess 通道特殊处理类
     * @param configtemp 通道配置
     */
    public SelfEvidentStringTran(ChannelSpecialProcess specialProcess, ChannelConfig configtemp) {
        // Stores the hook object and channel configuration before initConv, because initConv reads
        // the default package modes from channelConfig.
        this.specialProcess = specialProcess;
        this.channelConfig = configtemp;
        // Converters are resolved in the constructor, so a channel whose configured package mode
        // does not exist fails when the transaction object is built, not when the first request
        // arrives.
        initConv();
    }

    /**
     * 初始化数据转换层
     */
    public void initConv() {
        // Looks up the error, request and response converters in that order from the shared
        // factory. The first missing mode throws a TranDataConvertProcessException tagged "pack"
        // with the mode name and a message, and the converters after it are left unset.
        PackageModeFactory factory = PackageModeFactory.getFactory();

        this.errConverter = factory.getPackageMode(channelConfig
                .getDefaultErrorPackageMode());
        // A null from the factory means the configured mode name has no registered converter.
        if (errConverter == null) {
            TranDataConvertProcessException ce = new TranDataConvertProcessException(
                    "pack");
            ce.addScene("mode", channelConfig.getDefaultErrorPackageMode());
            ce.addScene("msg", "错误报文包模式不存在");
            throw ce;
        }

        this.reqConverter = factory.getPackageMode(channelConfig
                .getDefaultRequestPackageMode());
        if (reqConverter == null) {
            TranDataConvertProcessException ce = new TranDataConvertProcessException(
                    "pack");
            ce.addScene("mode", channelConfig.getDefaultRequestPackageMode());
            ce.addScene("msg", "请求报文包模式不存在");
            throw ce;
        }

        this.respConverter = factory.getPackageMode(channelConfig
                .getDefaultResponsePackageMode());
        if (respConverter == null) {
            TranDataConvertProcessException ce = new TranDataConvertProcessException(
                    "pack");
            ce.addScene("mode", channelConfig.getDefaultResponsePackageMode());
            ce.addScene("msg", "响应报文包模式不存在");
            throw ce;
        }
    }

    /**
     * Package-private entry step that must run before the public methods, since it sets both data
     * and config. The order is fixed: the raw-string hook, then unpacking, then the post-unpack
     * hook, then head mapping, then transaction lookup. Each step reads what the previous one
     * produced.
     */
    void preprocess(String request, CompositeData requestData) {
        // Keeps the caller's CompositeData. The converter fills it in place, and unpack later maps
        // and returns this same object.
        data = requestData;
        String tranName = "";

        // 收到请求后首步处理
        String afterRequest = "";
        if(log.isDebugEnabled()) {
            log.debug("自描述字符渠道交易处理开始");
        }
        try {
            // The hook may rewrite the raw request, and everything after works on its result. On
            // failure the exception records the original, unprocessed buffer under "buff".
            afterRequest = specialProcess.afterRecvRequest(request);
            if(log.isDebugEnabled()) {
                log.debug("交易请求初步处理结果:[" + afterRequest +"]");
            }
        } catch (Exception e) {
            TranProcessException se = new TranProcessException("after_recv_request", e);
            se.addScene("buff", request);
            se.addScene("exception", e);
            if(log.isErrorEnabled()) {
                log.error("交易请求初步处理失败", e);
            }
            throw se;
        }

        //拆包
        InputPacket packet = new InputPacket(afterRequest.trim().getBytes());
        // The packet holds the hook's result with surrounding whitespace trimmed, encoded with the
        // platform default charset. The null third argument is passed to the converter as is.
        try {
            reqConverter.unpack(packet, data, null);
        } catch (Exception e) {
            TranDataConvertProcessException de = new TranDataConvertProcessException(
                    "unpack", e);
            de.addScene("exception", e);
            if(log.isErrorEnabled()) {
                log.error("自描述字符串报文拆包失败", e);
            }
            throw de;
        }

        // 拆包后特殊处理
        try {
            // Despite its name, this hook runs after the converter has filled data. It sees both
            // the packet and the populated data, so it can adjust fields before mapping and
            // identification.
            specialProcess.beforeUnpack(packet, data);
        } catch (Exception e) {
            TranProcessException se = new TranProcessException(
                    "before_unpack", e);
            se.addScene("data", data);
            se.addScene("msg", "交易拆包前处理失败");
            se.addScene("exception", e);
            if(log.isErrorEnabled()) {
                log.error("自描述字符渠道交易拆包前处理失败", e);
            }
            throw se;
        }

        //报文头映射处理
        if (channelConfig.getRequestHeadMapper() != null) {
            // Head mapping reads from and writes into the same data object, so mapped header
            // values sit alongside the unpacked fields where getTranName can see them.
            try {
                if(log.isDebugEnabled()) {
                    log.debug("报文头映射开始");
                }

                ExpressionDataMapper mapper = new ExpressionDataMapper(channelConfig.getRequestHeadMapper());
                mapper.map(data, data);

                if(log.isDebugEnabled()) {
                    log.debug("报文头映射结束。");
                }
            } catch (Exception e) {
                TranDataConvertProcessException de = new TranDataConvertProcessException(
                        "map_in", e);
                de.addScene("data", data);
                de.addScene("msg", "报文头映射失败");
                de.addScene("exception", e);
                if(log.isErrorEnabled()) {
                    log.error("自描述字符渠道报文头映射处理失败", e);
                }
                throw de;
            }
        }

        //交易识别
        tranName = specialProcess.getTranName(packet, data);
        // A null and an empty transaction code are both rejected. In that case the
        // IdentifyTranException carries only a message, with no "tran" scene.
        if(tranName != null && !tranName.equals("")) {
            if(log.isDebugEnabled()) {
                log.debug("交易码：" + tranName);
            }
            // The code must match a transaction configured on the channel. An unknown code such as
            // "T999" throws with that code recorded under "tran".
            TranConfig tc = channelConfig.getTran(tranName);
            if(tc == null) {
                IdentifyTranException ce = new IdentifyTranException();
                ce.addScene("tran", tranName);
                ce.addScene("msg", "交易识别失败，无法获得相应的交易配置信息");
                throw ce;
            }
            // From here on, config is the looked-up transaction's settings, and every later mapper
            // and service-name lookup uses it.
            setConfig(tc);
        }else{
            IdentifyTranException ce = new IdentifyTranException();
            ce.addScene("msg", "交易识别失败，无法获得交易码");
            throw ce;
        }

    }

    /**
     * 获取交易对应的服务名称
     *
     * @return 交易对应的服务名称
     * @throws GetServiceNameException 获取服务名称失败时抛出
     *
     */
    public String getServiceName() {
        // Depends on config set by preprocess. A null or empty service name throws
        // GetServiceNameException built from the transaction's configured name instead of
        // returning an empty value.
        String serviceName = config.getServiceName();

        if(serviceName != null && !serviceName.equals("")) {
            return serviceName;
        }else {
            //抛出无法获取服务名称异常
            GetServiceNameException te = new GetServiceNameException(config.getName());
            te.addScene("msg", "交易识别失败，无法获取交易对应的服务名称");
            throw te;
        }

    }

    /**
     * 组包
     *
     * @param response
     *            要组响应包的复合数据元素
     * @return 打包后的数据包
     * @throws TranDataConvertProcessException
     *             组响应包映射失败
     * @throws TranProcessException
     *             响应返回前处理失败
     */
    public Object pack(CompositeData response) {
        // The pre-pack hook runs before response mapping, the reverse of packError. Neither that
        // hook nor the response converter's pack is wrapped, so their exceptions reach the caller
        // unchanged.
        OutputPacket packet = new OutputPacket();
        String responseData = null;

        // 自描述字符串报文交易响应组包前特殊处理
        specialProcess.beforePack(packet, response);

        //执行响应报文映射
        if (config.getResponseMapper() != null) {
            try {
                if(log.isDebugEnabled()) {
                    log.debug("组包前映射开始.....");
                }

                ExpressionDataMapper mapper = new ExpressionDataMapper(config
                        .getResponseMapper());
                // The response mapper writes back into the caller's response object, so the caller
                // sees the mapped fields after pack returns.
                mapper.map(response, response);

                if(log.isDebugEnabled()) {
                    log.debug("组包完映射结束，结果：\n" + response);
                }
            } catch (Exception e) {
                TranDataConvertProcessException de = new TranDataConvertProcessException(
                        "map_out", e);
                de.addScene("response", response);
                de.addScene("msg", "响应映射失败");
                de.addScene("exception", e);
                if(log.isErrorEnabled()) {
                    log.error("自描述字符渠道组包前映射处理失败", e);
                }
                throw de;
            }
        }
        //数据组包
        if(log.isDebugEnabled()) {
            log.debug("交易响应组包开始.....");
        }
        // 进行组包
        respConverter.pack(packet, response, null);
        // Only the first getOffset() bytes count as the packed message. For example, an offset of
        // 37 yields a 37-byte array whatever the buffer size.
        byte[] bytes = new byte[packet.getOffset()];
        System.arraycopy(packet.getBuff(), 0, bytes, 0, packet.getOffset());
        // Decodes the packed bytes with the platform default charset, the same one used to encode
        // requests in preprocess.
        responseData = new String(bytes);
        if(log.isDebugEnabled()) {
            log.debug("交易响应组包结束，响应报文[ " + responseData + " ]");
        }

        try {
            // The hook's return value becomes the response string. If it fails, the recorded scene
            // is the string before the hook ran.
            responseData = specialProcess.beforeSendResponse(responseData);
        } catch (Exception e) {
            //抛出处理失败异常
            TranProcessException se = new TranProcessException(
                    "before_send_response", e);
            se.addScene("response", responseData);
            se.addScene("msg", "交易响应返回前处理失败");
            se.addScene("exception", e);
            if(log.isErrorEnabled()) {
                log.error("自描述字符渠道响应返回前处理失败", e);
            }
            throw se;
        }
        return responseData;
    }

    /**
     * 拆包，对预处理阶段已拆出的请求数据执行请求映射
     *
     * @param request
     *            收到的请求数据（未使用）
     *
     * @return 拆包后的复合数据元素
     *
     * @throws TranDataConvertProcessException
     *             请求映射失败
     */
    public CompositeData unpack(Object request) {
        //请求进行拆包处理
        if(log.isDebugEnabled()) {
            // The request argument is ignored. The method works only on the data stored by
            // preprocess, which must have run first and set config too.
            log.debug("交易请求拆包开始.....");
        }

        if (config.getRequestMapper() != null) {
            try {
                if(log.isDebugEnabled()) {
                    log.debug("报文映射开始.....");
                }


                ExpressionDataMapper mapper = new ExpressionDataMapper(config
                        .getRequestMapper());
                // The transaction's request mapper rewrites the unpacked data in place.
                mapper.map(data, data);

                if(log.isDebugEnabled()) {
                    log.debug("报文映射结束.....");
                }
            } catch (Exception e) {
                TranDataConvertProcessException de = new TranDataConvertProcessException(
                        "map_in", e);
                de.addScene("request", data);
                de.addScene("msg", "请求映射失败");
                de.addScene("exception", e);
                if(log.isErrorEnabled()) {
                    log.error("自描述字符渠道请求映射处理失败", e);
                }
                throw de;
            }
        }

        if(log.isDebugEnabled()) {
            log.debug("交易请求拆包结束，请求数据[ " + data + " ]");
        }
        // Returns the same CompositeData instance that was passed to preprocess, now mapped.
        return data;
    }

    /**
     * 应用错误组包处理
     *
     * @param response
     *            要组应用错误响应的复合数据元素
     *
     * @return 应用错误响应数据
     *
     * @throws TranDataConvertProcessException
     *             <ul>
     *             <li>应用错误响应映射失败</li>
     *             <li>应用错误响应组包失败</li>
     *             </ul>
     * @throws TranProcessException
     *             组包前或响应返回前处理失败
     */
    public Object packError(CompositeData response) {
        // Error mapping runs before the pre-pack hook here, so the hook sees mapped error fields.
        // Packing uses the error converter, not the response converter.
        OutputPacket packet = new OutputPacket();
        String result = "";

        //错误消息映射
        if (config.getErrorMapper() != null) {
            try {
                ExpressionDataMapper mapper = new ExpressionDataMapper(config
                        .getErrorMapper());
                // Maps the caller's response in place using the transaction's error mapper.
                mapper.map(response, response);
            } catch (Exception e) {
                TranDataConvertProcessException de = new TranDataConvertProcessException(
                        "map_out", e);
                de.addScene("response", response);
                de.addScene("msg", "应用错误映射失败");
                de.addScene("exception", e);
                if(log.isErrorEnabled()) {
                    log.error("自描述字符渠道应用错误映射处理失败", e);
                }
                throw de;
            }
        }

        //应用错误响应组包前特殊处理
        try {
            // The hook receives the empty packet before packing, so anything it writes into the
            // packet precedes the converter's output.
            specialProcess.beforePackError(packet, response);
        } catch (Exception e) {
            TranProcessException se = new TranProcessException(
                    "before_pack_error", e);
            se.addScene("data", response);
            se.addScene("exception", e);
            if(log.isErrorEnabled()) {
                log.error("应用错误报文组包前处理失败", se);
            }
            if(log.isErrorEnabled()) {
                log.error("自描述字符渠道报文组包前处理失败", e);
            }
            throw se;
        }

        //应用错误响应组包处理
        if(log.isDebugEnabled()) {
            log.debug("错误报文组包开始.....");
        }



        try {
            // Wrapped as "pack_error", unlike the unwrapped response packing in pack.
            errConverter.pack(packet, response, null);
        } catch (Exception e) {
            TranDataConvertProcessException de = new TranDataConvertProcessException(
                    "pack_error", e);
            de.addScene("response", response);
            de.addScene("msg", "应用错误报文组包失败");
            de.addScene("exception", e);
            if(log.isErrorEnabled()) {
                log.error("自描述字符渠道应用错误组包失败", e);
            }
            throw de;
        }

        //取出组包结果
        byte[] bytes = new byte[packet.getOffset()];
        // The same copy as in pack: only bytes up to the packet offset form the message, decoded
        // with the default charset.
        System.arraycopy(packet.getBuff(), 0, bytes, 0, packet.getOffset());
        result = new String(bytes);

        try {
            // Error responses go through the same final hook as normal responses, so any rewriting
            // there applies to both.
            result = specialProcess.beforeSendResponse(result);
        } catch (Exception e) {
            //抛出异常
            TranProcessException se = new TranProcessException(
                    "before_send_response", e);
            se.addScene("response", result);
            se.addScene("msg", "交易应用错误响应返回前处理失败");
            se.addScene("exception", e);
            if(log.isErrorEnabled()) {
                log.error("自描述字符渠道应用错误响应返回前处理失败", e);
            }
            throw se;
        }
        if(log.isDebugEnabled()) {
            log.debug("错误报文组包结束，报文[ " + result + " ]");
        }
        return result;
    }

    /**
     * 组系统异常报文
     *
     * @param errCode
     *            错误代码
     * @param errMsg
     *            错误信息
     *
     * @return 系统异常报文
     *
     * @throws TranDataConvertProcessException
     *             <ul>
     *             <li>系统异常映射失败</li>
     *             <li>系统异常报文组包失败</li>
     *             </ul>
     * @throws TranProcessException
     *             组包前或响应返回前处理失败
     */
    public Object packSystemError(String errCode, String errMsg) {
        //组系统错误报文
        CompositeData data = new CompositeData();
        // Builds a fresh local CompositeData that shadows the request data field, holding errCode
        // and errMsg as string fields sized to their lengths. For example, "E001" gives a field of
        // length 4. This path needs config only when it reads the system-error mapper.
        Field fld = new Field(new FieldAttr(FieldType.FIELD_STRING, errCode
                .length()));
        fld.setValue(errCode);
        data.addField("errCode", fld);

        fld = new Field(new FieldAttr(FieldType.FIELD_STRING, errMsg
                .length()));
        fld.setValue(errMsg);
        data.addField("errMsg", fld);

        //系统异常报文映射
        try {
            // The mapper check sits inside the try, so a failure to build or run the mapper is
            // wrapped as "map_out". This wrapper records no exception scene and logs nothing.
            if (config.getSystemErrorMapper() != null) {
                ExpressionDataMapper mapper
            = new ExpressionDataMapper(
                    config.getSystemErrorMapper());
                mapper.map(data, data);
            }
        } catch (Exception e) {
            TranDataConvertProcessException de
            = new TranDataConvertProcessException(
                    "map_out", e);
            de.addScene("data", data);
            de.addScene("msg", "系统错误映射失败");
            throw de;
        }

        //响应组包前特殊处理
        OutputPacket packet = new OutputPacket();
        try {
            // Failure is wrapped as "before_pack_system_error" with the built data.
            specialProcess.beforePackSystemError(packet, data);
        }catch (Exception e) {
            //抛出异常
            TranProcessException se
            = new TranProcessException(
                    "before_pack_system_error", e);
            se.addScene("data", data);
            if(log.isErrorEnabled()) {
                log.error("自描述字符渠道组系统错误报文前处理失败", e);
            }
            throw se;
        }

        if(log.isDebugEnabled()) {
            log.debug("交易系统异常报文组包开始.....");
        }

        //数据组包
        try {
            // System errors are packed with the same error converter that packError uses.
            errConverter.pack(packet, data, null);
        } catch (Exception e) {
            TranDataConvertProcessException de
            = new TranDataConvertProcessException(
                    "pack_system_error", e);
            de.addScene("data", data);
            de.addScene("msg", "交易系统错误报文组包失败");
            if(log.isErrorEnabled()) {
                log.error("自描述字符渠道交易系统错误报文组包失败", e);
            }
            throw de;
        }
        byte[] bytes = new byte[packet.getOffset()];
        // Takes the bytes up to the packet offset as the message, as in pack and packError.
        System.arraycopy(packet.getBuff(), 0, bytes, 0, packet.getOffset());
        String result = new String(bytes);

        try {
            // Failure records the pre-hook string under "response", but not the cause under
            // "exception".
            result = specialProcess.beforeSendResponse(result);
        } catch (Exception e) {
            //抛出异常
            TranProcessException se
            = new TranProcessException(
                    "before_send_response", e);
            se.addScene("response", result);
            se.addScene("msg", "交易系统错误响应返回前处理失败");
            if(log.isErrorEnabled()) {
                log.error("自描述字符渠道交易系统错误响应返回前处理失败", e);
            }
            throw se;
        }
        if(log.isDebugEnabled()) {
            log.debug("交易系统异常报文组包结束，报文[ " + result + " ]");
        }

        return result;
    }


    /**
     * Null until preprocess, or an outside setConfig call, supplies a transaction config.
     */
    public TranConfig getConfig() {
        return config;
    }

    /**
     * preprocess uses this to store the identified transaction. A caller can also set config
     * directly, after which pack and the mapper-based methods use it.
     */
    public void setConfig(TranConfig config) {
        this.config = config;
    }

}
